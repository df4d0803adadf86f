/*
 * Four calculator input states, declared in the order INIT, LEFT_INPUT, OPERATOR_INPUT,
 * RIGHT_INPUT.
 */
package norvozo.calculator.photo.vault.modules.cal

enum class InputState {
    INIT, LEFT_INPUT, OPERATOR_INPUT, RIGHT_INPUT
}
