/*
 * Asks the "getChatGPTResponse" Firebase callable function for a chat reply and emits the reply
 * text. The request carries a bot prompt, a user prompt, this user's id and a temperature. The
 * call is started on an IO thread, and the task's completion listener then ends the Single with
 * the text or an error.
 */
package com.brarora.mvpkit.gpt3.data.repository

import com.brarora.mvpkit.gpt3.domain.repository.ChatGPTRemoteRepository
import com.google.firebase.functions.FirebaseFunctions
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class FirebaseFunctionsChatGPTRepository(
    private val userUuid: String,
    private val firebaseFunctions: FirebaseFunctions = FirebaseFunctions.getInstance()
) : ChatGPTRemoteRepository {

    override fun generateText(botPrompt: String, userPrompt: String, temperature: Float): Single<String> {
        val data = hashMapOf(
            "botPrompt" to botPrompt,
            "userPrompt" to userPrompt,
            "userUuid" to userUuid,
            "temperature" to temperature
        )
        return Single.create { subscriber ->
            firebaseFunctions
                .getHttpsCallable("getChatGPTResponse")
                .call(data)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // The code expects a map whose "response" entry is a map holding a string
                        // "content". Any missing level, or any other type, falls through to null
                        // and so to the format error.
                        val result = task.result?.data as? HashMap<String, Any?>
                        val response = result?.get("response") as? HashMap<String, Any?>
                        val content = response?.get("content") as? String
                        if (content != null) {
                            subscriber.onSuccess(content)
                        } else {
                            subscriber.onError(Exception("Invalid response format"))
                        }
                    } else {
                        subscriber.onError(task.exception ?: Exception("Unknown error"))
                    }
                }
        }.subscribeOn(Schedulers.io())
    }
}
