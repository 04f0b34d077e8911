/*
 * Stand-in for Firebase Functions (callables run on a server that can't be had here): the two
 * callables this project calls answer from StandInReplies, as the server would from the model.
 * getGPT3Response gives {"response": text} for its prompt; getChatGPTResponse gives
 * {"response": {"content": text}} for its userPrompt. Any other name fails the task.
 */
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import standin.openai.StandInReplies

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String) = HttpsCallableReference(name)

    companion object {
        private val shared by lazy { FirebaseFunctions() }

        @JvmStatic
        fun getInstance(): FirebaseFunctions = shared
    }
}

class HttpsCallableReference internal constructor(private val name: String) {

    fun call(data: Any?): Task<HttpsCallableResult> {
        val input = data as? Map<*, *> ?: emptyMap<String, Any?>()
        return when (name) {
            "getGPT3Response" ->
                Tasks.forResult(HttpsCallableResult(hashMapOf("response" to StandInReplies.completion(input["prompt"] as? String ?: ""))))
            "getChatGPTResponse" ->
                Tasks.forResult(HttpsCallableResult(hashMapOf("response" to hashMapOf("content" to StandInReplies.chatReply(input["userPrompt"] as? String ?: "")))))
            else -> Tasks.forException(FirebaseFunctionsException("NOT_FOUND: no callable named $name"))
        }
    }
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String) : Exception(message)
