/*
 * StringBuilder helpers for the calculator's input buffer: clearing it, appending while refusing a
 * second dot, and appending to a copy so a candidate can be checked first.
 */
package norvozo.calculator.photo.vault.modules.cal

fun StringBuilder.resetBuilder() = deleteAll()
fun StringBuilder.appendInput(o: Any) = appendIfValid(o)
private fun StringBuilder.deleteAll() {
    delete(0, this.length)
}
fun StringBuilder.appendedCopy(o: Any): StringBuilder {
    return copyAndAppend(o)
}

private fun StringBuilder.copyAndAppend(o: Any): StringBuilder {
    val builder = StringBuilder(toString())
    builder.appendIfValid(o)
    return builder
}

private fun StringBuilder.appendIfValid(o: Any) {
    if (!contains(".") || o != ".") {
        append(o)
    }
}
