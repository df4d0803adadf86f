/*
 * Callbacks through which Calculator updates the operator and clear buttons.
 */
package norvozo.calculator.photo.vault.modules.cal

interface CalculatorListener {
    fun resetOperatorButtons()

    fun setClearLabel(label: Int)

    fun highlightOperator(type: OperatorType?)
}
