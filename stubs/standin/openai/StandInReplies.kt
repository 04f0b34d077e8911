/*
 * Stand-in for the text the OpenAI models write (no model can be had here): plain answers
 * computed from the input, shared by the OpenAI API stand-in server and the Firebase Functions
 * stand-in. An empty input gives an empty answer.
 */
package standin.openai

object StandInReplies {

    /**
     * The answer to a chat, built from the user's last message.
     */
    fun chatReply(lastUserMessage: String): String =
        if (lastUserMessage.isBlank()) "" else "You said \"${lastUserMessage.trim()}\". Tell me more!"

    /**
     * The words of the prompt's input text (what follows its last "Input text:", or what stands in
     * the brackets there), joined by commas.
     */
    fun completion(prompt: String): String {
        var input = prompt.substring(prompt.lowercase().lastIndexOf("input text:").let { if (it < 0) 0 else it + 11 })
        if ('[' in input && ']' in input) input = input.substringAfter('[').substringBefore(']')
        return Regex("[\\p{L}\\p{N}']+").findAll(input).joinToString(", ") { it.value }
    }
}
