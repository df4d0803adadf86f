/*
 * The four arithmetic operators shared by Calculator and the pad's buttons.
 */
package norvozo.calculator.photo.vault.modules.cal

enum class OperatorType {
    DIVIDE,
    MULTIPLY,
    MINUS,
    PLUS
}
