/*
 * Runs a four-function calculator as a state machine over INIT, LEFT_INPUT, OPERATOR_INPUT and
 * RIGHT_INPUT, where each key method moves between states and fills leftOperand, rightOperand and
 * result. Typed characters collect in inputBuffer and are parsed into a Decimal by currentValue
 * only when an operand is needed, while previewValue replaces the buffer after a percent or a sign
 * change on a computed value. applyPendingOperator does the arithmetic with Decimal, and each
 * computed value reaches the DisplayTextView through showResult, which turns results whose scale
 * leaves the range -100..100 into ERROR. Once result is an error, most key methods do nothing
 * until clear calls resetAll.
 */
package norvozo.calculator.photo.vault.modules.cal

import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.support.Logger
import norvozo.calculator.photo.vault.widget.DisplayTextView
import java.math.BigInteger
import kotlin.math.abs

class Calculator(private val display: DisplayTextView) {
    /**
     * Operator waiting for its right operand; equals in INIT applies it again, so 2 + 3 = = shows
     * 5 and then 8.
     */
    private var pendingOperator: OperatorType? = null
    private var leftOperand: Decimal? = null
    private var rightOperand: Decimal? = null
    private var result: Decimal? = null
    /**
     * When non-null, this stands in for the typed buffer as the current operand. percent and
     * toggleSign on a preview set it, and inputDigit and setOperator clear it.
     */
    private var previewValue: Decimal? = null
    /**
     * Set by clear so that a second clear in a row calls resetAll; a digit, operator or equals
     * press unsets it.
     */
    private var acPressed = false
    private var listener: CalculatorListener? = null
    /**
     * Starts at LEFT_INPUT, so the first digits go straight into the left operand without
     * clearing; resetAll moves to INIT instead.
     */
    private var state = InputState.LEFT_INPUT
    /**
     * Raw keyed text such as "-12.5", without separators; formatInput adds those only for display.
     */
    private val inputBuffer = StringBuilder()

    fun setListener(listener: CalculatorListener?) {
        this.listener = listener
    }

    /**
     * Parses inputBuffer by dropping the dot and using the count of digits after it as a negative
     * exponent, so "12.34" becomes Decimal(1234, -2). An empty buffer or "." gives 0, and a lone
     * "-" or "-." gives -0, which BigInteger treats as zero.
     */
    val currentValue: Decimal
        get() {
            if (previewValue != null) {
                return previewValue!!
            } else {
                if (inputBuffer.isEmpty() || inputBuffer.toString() == ".") {
                    return NumberUtils.toDecimal(0)
                } else {
                    val dotIndex = inputBuffer.indexOf(".")
                    return if (dotIndex == -1) {
                        if (inputBuffer.toString() == "-") {
                            Decimal(BigInteger("-0"))
                        } else {
                            Decimal(BigInteger(inputBuffer.toString()))
                        }
                    } else {
                        val builder = StringBuilder(inputBuffer).deleteCharAt(
                            dotIndex
                        )
                        val exponent = inputBuffer.length - 1 - dotIndex
                        // if input is '-.' , we init a BigInteger with '-0' instead.
                        val big = if (inputBuffer.toString() == "-.") BigInteger("-0") else BigInteger(
                            builder.toString()
                        )
                        Decimal(big, -exponent)
                    }
                }
            }
        }

    /**
     * A digit pressed in INIT starts a new calculation by clearing operands, and one pressed in
     * OPERATOR_INPUT begins the right operand. The character is kept only if the formatted buffer
     * with it still fits the display and it is not a zero typed onto "0" or "-0".
     */
    fun inputDigit(digit: Int) {
        if (result == null || !result!!.isError) {
            previewValue = null
            acPressed = false
            when (state) {
                InputState.INIT -> {
                    clearOperands()
                    state = InputState.LEFT_INPUT
                }

                InputState.OPERATOR_INPUT -> state = InputState.RIGHT_INPUT
                else -> {}
            }
            // a negative digit stands for the decimal point
            if (appendToInput(if (digit < 0) "." else digit) && (digit != 0 || inputBuffer.contains(".") ||
                        (inputBuffer.toString() != "0") && inputBuffer.toString() != "-0")
            ) {
                // A lone leading zero is replaced by the new digit, so "0" then 5 gives "5" and
                // "-0" then 5 gives "-5". A dot on "0" leaves ".", which formatInput shows as
                // "0.".
                if (inputBuffer.toString() == "-0" ||
                    inputBuffer.toString() == "0"
                ) {
                    inputBuffer.deleteCharAt(inputBuffer.length - 1)
                }
                // appendInput ignores a second dot, so "1.2" plus a dot stays "1.2".
                inputBuffer.appendInput(if (digit < 0) "." else digit)
                refreshDisplay()
            }
        }
    }

    private fun clearOperands() {
        acPressed = false
        leftOperand = null
        rightOperand = null
        result = null
        pendingOperator = null
    }

    fun inputDecimalPoint() {
        inputDigit(-1)
    }

    /**
     * In INIT the shown result is divided by 100 in place. While typing, the typed value divided
     * by 100 becomes previewValue and the buffer is emptied. Right after an operator, leftOperand
     * / 100 becomes the right-operand preview, so 50 + % = gives 50.5.
     */
    fun percent() {
        if ((result == null || !result!!.isError)) {
            when (state) {
                InputState.INIT -> if (result != null) {
                    result!!.divideInPlace(NumberUtils.toDecimal(100))
                    showResult()
                }

                InputState.LEFT_INPUT, InputState.RIGHT_INPUT -> {
                    previewValue =
                        currentValue.dividedBy(NumberUtils.toDecimal(100))
                    showValue()
                    inputBuffer.resetBuilder()
                }

                InputState.OPERATOR_INPUT -> {
                    state = InputState.RIGHT_INPUT
                    previewValue =
                        leftOperand!!.dividedBy(NumberUtils.toDecimal(100))
                    showValue()
                    inputBuffer.resetBuilder()
                }

                else -> {}
            }
        }
    }

    /**
     * Flips the sign of the operand on screen: the buffer text by adding or removing a leading
     * "-", previewValue by negation, or the result after equals. Right after an operator it starts
     * the right operand as "-", which displays as "-0".
     */
    fun toggleSign() {
        if ((result == null || !result!!.isError)) {
            when (state) {
                InputState.INIT -> if (result == null) {
                    if (inputBuffer.startsWith("-")) {
                        inputBuffer.deleteCharAt(0)
                    } else {
                        inputBuffer.insert(0, "-")
                    }
                    state = InputState.LEFT_INPUT
                    refreshDisplay()
                } else {
                    result = result!!.negated()
                    showResult()
                }

                InputState.LEFT_INPUT, InputState.RIGHT_INPUT -> if (previewValue != null) {
                    previewValue = previewValue!!.negated()
                    showValue()
                } else {
                    if (inputBuffer.startsWith("-")) {
                        inputBuffer.deleteCharAt(0)
                    } else {
                        inputBuffer.insert(0, "-")
                    }
                    refreshDisplay()
                }

                InputState.OPERATOR_INPUT -> {
                    if (inputBuffer.startsWith("-")) {
                        inputBuffer.deleteCharAt(0)
                    } else {
                        inputBuffer.insert(0, "-")
                    }
                    state = InputState.RIGHT_INPUT
                    refreshDisplay()
                }

                else -> {}
            }
        }
    }

    /**
     * In RIGHT_INPUT the pending operation runs first and its result becomes the new left operand,
     * so 2 + 3 × shows 5 and multiplies it next. In OPERATOR_INPUT only the operator is replaced.
     * In INIT the previous result, or 0 when there is none, becomes the left operand.
     */
    fun setOperator(type: OperatorType) {
        if (result == null || !result!!.isError) {
            acPressed = false
            when (state) {
                InputState.INIT -> {
                    leftOperand = result
                    result = null
                    rightOperand = null
                    if (leftOperand == null) {
                        leftOperand = NumberUtils.toDecimal(0)
                    }
                }

                InputState.LEFT_INPUT -> leftOperand = currentValue

                InputState.RIGHT_INPUT -> {
                    rightOperand = currentValue
                    applyPendingOperator()
                    leftOperand = result
                }

                else -> {}
            }
            // Emptying the buffer here lets the next digit start the right operand from scratch.
            inputBuffer.resetBuilder()
            previewValue = null
            pendingOperator = type
            state = InputState.OPERATOR_INPUT
        }
    }

    /**
     * Combines leftOperand and rightOperand with pendingOperator into result and shows it. A
     * missing operand counts as 0, and nothing happens when there is no operator or result is
     * already an error.
     */
    private fun applyPendingOperator() {
        if (result != null && result!!.isError) {
            return
        }
        val operator = pendingOperator ?: return
        when (operator) {
            OperatorType.PLUS, OperatorType.MINUS, OperatorType.MULTIPLY, OperatorType.DIVIDE -> {}
        }
        if (leftOperand == null) {
            leftOperand = NumberUtils.toDecimal(0)
        }
        if (rightOperand == null) {
            rightOperand = NumberUtils.toDecimal(0)
        }

        when (operator) {
            OperatorType.PLUS -> {
                result = leftOperand!!.plus(rightOperand!!)
                showResult()
                return
            }

            OperatorType.MINUS -> {
                result = leftOperand!!.minus(rightOperand!!)
                showResult()
                return
            }

            OperatorType.MULTIPLY -> {
                result = leftOperand!!.times(rightOperand!!)
                showResult()
                return
            }

            OperatorType.DIVIDE -> {
                // Decimal equality compares through subtraction, so 0.0 or -0 also counts as zero.
                // That gives an error result here instead of reaching the BigInteger division in
                // dividedBy, which throws on a zero divisor.
                if (rightOperand == NumberUtils.toDecimal(0)) {
                    Logger.logDebug("0 be dived.")
                    result = Decimal.createError("0 can't be divided")
                    showResult()
                    return
                }
                result = leftOperand!!.dividedBy(rightOperand!!)
                showResult()
                return
            }
        }
        throw IllegalArgumentException("no such operator: $pendingOperator")
    }

    /**
     * An error result is reset at once. Otherwise a first press undoes only the current entry: in
     * RIGHT_INPUT it returns to OPERATOR_INPUT with the operator highlighted, in OPERATOR_INPUT it
     * shows 0 and moves to RIGHT_INPUT, and other states reset everything. It then shows the AC
     * label and sets acPressed, so a second press calls resetAll.
     */
    fun clear() {
        if (result != null && result!!.isError) {
            this.resetAll()
            listener?.setClearLabel(R.string.digit_ac)
        } else if (acPressed) {
            resetAll()
        } else {
            when (state) {
                InputState.INIT -> resetAll()
                InputState.OPERATOR_INPUT -> {
                    refreshDisplay()
                    state = InputState.RIGHT_INPUT
                }

                InputState.RIGHT_INPUT -> {
                    state = InputState.OPERATOR_INPUT
                    listener?.highlightOperator(pendingOperator)
                    inputBuffer.resetBuilder()
                    previewValue = null
                    refreshDisplay()
                }

                else -> resetAll()
            }
            listener?.setClearLabel(R.string.digit_ac)
            acPressed = true
        }
    }

    /**
     * Returns to INIT with no operands, operator or preview, and shows 0 because formatInput turns
     * the emptied buffer into "0".
     */
    fun resetAll() {
        previewValue = null
        leftOperand = null
        rightOperand = null
        result = null
        pendingOperator = null
        acPressed = false
        state = InputState.INIT
        inputBuffer.resetBuilder()
        refreshDisplay()
        listener?.resetOperatorButtons()
    }

    /**
     * Finishes the pending operation and leaves the calculator in INIT with an empty buffer. With
     * no right operand typed, the left one is reused, so 4 × = gives 16; with no operator, the
     * typed value simply becomes the result.
     */
    fun equals() {
        acPressed = false
        when (state) {
            InputState.INIT -> {
                if (pendingOperator != null) {
                    // Repeated equals feeds the last result back in with the same right operand
                    // and operator.
                    leftOperand = result
                    applyPendingOperator()
                }
            }

            InputState.LEFT_INPUT -> result = currentValue
            InputState.OPERATOR_INPUT -> {
                rightOperand = leftOperand
                applyPendingOperator()
            }

            InputState.RIGHT_INPUT -> {
                rightOperand = currentValue
                applyPendingOperator()
            }

            else -> {}
        }
        inputBuffer.resetBuilder()
        state = InputState.INIT
    }

    /**
     * Tests a candidate on a copy, so inputBuffer is left untouched. The caller appends for real
     * only when display.fitText returns true for the formatted copy.
     */
    private fun appendToInput(o: Any): Boolean {
        //check if the text displayed fit in the screen.
        val result = inputBuffer.appendedCopy(o)
        val formated = formatInput(result)
        return display.fitText(formated, false)
    }

    /**
     * Turns raw input into display text. Empty input gives "0", a lone "-" gives "-0", a dot with
     * no digit before it gets a leading 0, and a comma follows each integer digit whose count of
     * following integer digits is a non-zero multiple of three.
     */
    private fun formatInput(sequence: CharSequence?): String {
        if (sequence == null || sequence.isEmpty()) {
            return "0"
        } else if (sequence.toString() == "-") {
            return "-0"
        }
        val result = StringBuilder()
        val indexOfDot = sequence.indexOf(".")
        // y is the index of the dot, or the length when there is none, so it counts integer
        // characters including a leading "-".
        val y = (if (indexOfDot == -1) sequence.length else indexOfDot)
        // used to know whether a number (0 - 9) has already been appended,
        // which tells if a 0 is needed in front of a dot.
        var fractionDigitAdded = false
        var adding = 0
        for (ch in sequence) {
            result.append(ch)
            if (ch == '-') {
                adding++
                continue
            }
            if (ch == '.' && !fractionDigitAdded) {
                // A '.' is added but no other numbers, add a 0 in front. e.g. '.' -> '0.'.
                result.insert(result.length - 1, 0)
            } else {
                if ("0123456789".contains(ch)) {
                    fractionDigitAdded = true
                }
                // For "1234", y is 4: after the '1' at position 0, (4 - 0 - 1) % 3 is 0 and it is
                // not the last integer digit, so a comma follows, giving "1,234". For "-1234" the
                // '-' shifts positions and y by one, giving "-1,234". At the dot, (y - y - 1) % 3
                // is -1 in Kotlin, and fraction characters fail adding <= y, so neither gets a
                // comma.
                if (adding <= y) {
                    if ((y - adding - 1) % 3 == 0) {
                        if (y != adding + 1) {
                            result.append(',')
                        }
                    }
                }
            }
            adding++
        }
        return result.toString()
    }

    /**
     * Shows previewValue through the display's own formatting and switches the clear key label to
     * C unless 0 is shown.
     */
    private fun showValue() {
        display.showValue(previewValue)
        if (display.text != "0") {
            listener?.setClearLabel(R.string.digit_c)
        }
    }

    /**
     * Shows the formatted buffer and switches the clear key to C once anything but 0 is on screen;
     * only clear switches it back to AC.
     */
    private fun refreshDisplay() {
        val formated = formatInput(inputBuffer)
        display.canFit(formated, true)
        display.text = formated
        if (display.text != "0") {
            listener?.setClearLabel(R.string.digit_c)
        }
    }

    /**
     * A scale beyond ±100 marks the result as an error. For example, 1 ÷ 3 has scale -64 from
     * dividedBy, so × = then multiplies it by itself, reaches scale -128 and shows ERROR.
     */
    private fun showResult() {
        if (result == null) {
            return
        }
        if (abs(result!!.scale) > 100) {
            result!!.isError = true
        }
        if (result!!.isError) {
            display.text = "ERROR"
        } else {
            display.showValue(result)
        }
    }
}
