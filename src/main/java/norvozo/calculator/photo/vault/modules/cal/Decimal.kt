/*
 * Stores exact decimal numbers as unscaled × 10^scale on BigInteger, moving trailing zeros into
 * the scale on construction so that zero always has scale 0. plus and minus align both operands to
 * the smaller scale, times multiplies the unscaled parts and adds the scales, and dividedBy keeps
 * 64 extra digits and truncates the rest. An error is a zero value whose flag and message are set
 * by createError. Instances change only through divideInPlace and their public vars.
 */
package norvozo.calculator.photo.vault.modules.cal

import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import kotlin.math.abs

/**
 * Represents a decimal as an unscaled integer and a power-of-ten scale.
 *
 */
class Decimal(_value: BigInteger, exponent: Int = 0) {
    var unscaled: BigInteger

    var scale: Int

    /**
     * A zero drops the exponent and keeps scale 0. Otherwise the trailing-zero count from
     * NumberUtils moves from the digits into the scale, so when it reports 2 for 1200,
     * Decimal(1200, -1) holds 12 with scale 1.
     */
    init {
        if (_value == NumberUtils.toBigInteger(0)) {
            unscaled = _value
            scale = 0
        } else {
            // divide out a power of ten and move it into the scale
            val digits: Int = NumberUtils.countTrailingZeros(_value)
            val mod: BigInteger = NumberUtils.toBigInteger(10).pow(digits)
            unscaled = _value.divide(mod)
            scale = digits + exponent
        }
    }

    constructor(value: Int, exponent: Int) : this(NumberUtils.toBigInteger(value), exponent)

    var isError: Boolean = false
        set(value) {
            field = value
        }

    var errorMessage: String? = null

    /**
     * Rescales both sides to the smaller scale before adding: 1.5 (15, -1) plus 2 (2, 0) gives 15
     * + 20 = 35 at scale -1, that is 3.5.
     */
    fun plus(other: Decimal): Decimal {
        val productScale: Int = NumberUtils.min(scale, other.scale)
        val value1: BigInteger =
            unscaled.multiply(
                NumberUtils.toBigInteger(10).pow(this.scale - productScale)
            )
        val value2: BigInteger =
            other.unscaled.multiply(
                NumberUtils.toBigInteger(10).pow(other.scale - productScale)
            )
        val unscaledValue: BigInteger = value1.add(value2)
        return Decimal(unscaledValue, productScale)
    }

    /**
     * Uses the same alignment as plus, then subtracts; equals relies on this result being zero for
     * equal values.
     */
    fun minus(other: Decimal): Decimal {
        val productScale: Int = NumberUtils.min(scale, other.scale)
        val value1: BigInteger =
            unscaled.multiply(
                NumberUtils.toBigInteger(10).pow(this.scale - productScale)
            )
        val value2: BigInteger =
            other.unscaled.multiply(
                NumberUtils.toBigInteger(10).pow(other.scale - productScale)
            )
        val unscaledValue: BigInteger =  value1.subtract(value2)
        return Decimal(unscaledValue,  productScale)
    }

    fun times(other: Decimal): Decimal {
        val unscaledValue =   unscaled.multiply(other.unscaled)
        val scaleValue =  scale + other.scale
        return Decimal(unscaledValue,scaleValue)
    }

    /**
     * Shifts the dividend 64 digits left before the truncating integer division, so 1 / 3 gives 64
     * threes at scale -64 and any further digits are dropped. A zero divisor makes
     * BigInteger.divide throw, so callers check for zero first.
     */
    fun dividedBy(other: Decimal): Decimal {
        val realScale: Int = 64
        val unscaledValue: BigInteger = (NumberUtils.toBigInteger(10).pow(realScale)).multiply(unscaled).divide(other.unscaled)
        val newScale: Int =   scale - other.scale - realScale
        return Decimal(unscaledValue,newScale)
    }

    /**
     * Changes this instance; Calculator's percent uses it on its stored result.
     */
    fun divideInPlace(other: Decimal) {
        val result: Decimal = dividedBy(other)
        this.scale = result.scale
        unscaled = result.unscaled
    }

    fun negated(): Decimal {
        val unscaledValue: BigInteger = unscaled.negate()
        return Decimal(unscaledValue, scale)
    }

    /**
     * Compares by value through minus, so 0 and -0, or 1.5 and 1.50, are equal however they were
     * built; the error flag is not compared.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Decimal) {
            minus(  other).unscaled == NumberUtils.toBigInteger(0)
        } else {
            false
        }
    }

    /**
     * Prints the value computed with DECIMAL128 precision, followed by the raw (unscaled, scale)
     * pair.
     */
    override fun toString(): String {
        val decimal1: BigDecimal = BigDecimal(unscaled)
        val decimal2: BigDecimal = NumberUtils.toBigDecimal(10).pow(scale, MathContext.DECIMAL128)
        return "${decimal1.multiply(decimal2)} ($unscaled, $scale)"
    }

    /**
     * Calculates integer string of the decimal instance
     *
     * @return Integer String.
     */
    fun toIntegerString(): String {
        // A negative scale means fraction digits, and then this returns an empty string instead of
        // rounding.
        if (scale < 0) {
            return ""
        }
        val multiplier: BigInteger = NumberUtils.toBigInteger(10).pow(scale)
        val result: BigInteger = unscaled.multiply(multiplier)
        return result.toString(10)
    }

    /**
     * Builds a plain digit string from intLength, the digit count plus the scale, then adds
     * thousands commas to its integer part.
     */
    fun formatWithSeparators(): String {
        val absUnscaled = unscaled.abs()
        val intLength = NumberUtils.countDigits(absUnscaled) + scale
        val result = StringBuilder()
        if (unscaled.compareTo(BigInteger.ZERO) < 0) {
            result.append('-')
        }
        // There are three layouts. With no integer digits, zeros are padded after "0.", so (5, -3)
        // gives "0.005". When some but not all digits are integer, the dot goes inside, so (1234,
        // -2) gives "12.34". When all digits are integer, scale zeros are appended, so (12, 3)
        // gives "12000".
        val originStr: CharSequence = if (intLength <= 0 && Int.MIN_VALUE <= intLength) {
            "0." + "0".repeat(abs(intLength)) + absUnscaled
        } else if (1 <= intLength && NumberUtils.countDigits(absUnscaled) > intLength && Int.MAX_VALUE >= intLength) {
            StringBuilder("" + absUnscaled)
                .insert(NumberUtils.countDigits(unscaled) + scale, '.')
        } else if (NumberUtils.countDigits(absUnscaled) <= intLength && Int.MAX_VALUE >= intLength) {
            absUnscaled.toString() + "0".repeat(scale)
        } else {
            "" + unscaled
        }
        result.append(originStr)
        val fractionLength: Int = result.indexOf('.')
        val fractionPart: StringBuilder = if (fractionLength > 0) {
            StringBuilder(result.substring(fractionLength))
        } else {
            StringBuilder()
        }
        val intPart: CharSequence =
            if (fractionLength < 0) result else result.subSequence(0, fractionLength)
        // read 3 digit and insert a "," in the front.
        var digits = 0
        var i = 0
        for (ch in intPart.reversed()) {
            fractionPart.insert(0, ch)
            digits++
            if (digits == 3) {
                if (i == intPart.length - 1) {
                    digits = 0
                } else if (i == intPart.length - 2 && intPart[0] == '-') {
                    digits = 0
                } else {
                    fractionPart.insert(0, ',')
                    digits = 0
                }
            }
            i++
        }
        return fractionPart.toString()
    }

    companion object Factory {
        /**
         * The error value is a zero, so code that ignores isError sees 0.
         */
        fun createError(errorMessage: String?): Decimal {
            val result = NumberUtils.toDecimal(0)
            result.isError = true
            result.errorMessage = errorMessage
            return result
        }
    }
}
