/*
 * Small number helpers. The digit count and the trailing-zero count both read the decimal string
 * of a BigInteger. The conversion methods wrap an Int as a BigInteger, a BigDecimal or a Decimal.
 */
package norvozo.calculator.photo.vault.modules.cal

import java.math.BigDecimal
import java.math.BigInteger

object NumberUtils {

    fun min(a: Int, b: Int): Int {
        return if (a < b) a else b
    }

    /**
     * Ignores a leading minus sign, so -1203 gives 4 and 0 gives 1.
     */
    fun countDigits(integer: BigInteger): Int {
        return countDigitsWithoutSign(integer)
    }

    /**
     * Works on the decimal text, so 1200 gives 2 and 0 gives 1. A negative value gives the same
     * count as its absolute value.
     */
    fun countTrailingZeros(integer: BigInteger): Int {
        return countZerosAtEnd(integer)
    }

    fun toBigInteger(x: Int): BigInteger {
        return BigInteger.valueOf(x.toLong())
    }

    fun toDecimal(int: Int): Decimal {
        return Decimal(int, 0)
    }

    fun toBigDecimal(x: Int): BigDecimal {
        // The Int constructor gives scale 0, so 7 becomes exactly 7 with no fraction digits.
        return BigDecimal(x)
    }

    /**
     * Counts the zeros at the end of the number (e.g. 1200 -> 2, 1203 -> 0).
     */
    private fun countZerosAtEnd(integer: BigInteger): Int {
        val str = integer.toString()
        val result = mutableListOf<Int>()
        // Walks from the last character leftward and stops at the first non-zero. The list is used
        // only for its size.
        for (i in str.length downTo 1) {
            if (str[i - 1] != '0') break
            result.add(i)
        }
        return result.size
    }

    private fun countDigitsWithoutSign(integer: BigInteger): Int {
        val str = integer.toString()
        val minusSign = if (str.contains("-")) 1 else 0
        return str.length - minusSign
    }
}
