package app.common

interface Converter<I, O> {
    fun toMap(input: I): O
}
