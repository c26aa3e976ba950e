/*
 * Evaluates a rule's condition text against record values, through two separate paths. With the
 * two-argument constructor, executeRule(HashMap, String) uses a regex to find each single
 * condition and replaces it with '1' or '0' via searchWithCondition. evaluateSimplifiedExpression
 * then reduces the remaining '!', '&&', '||' and brackets. The three-argument constructor instead
 * parses the text once into parsedString, a skeleton of brackets and operators with one slot per
 * condition, and registers each condition in conditionDictionary under its field link name with
 * its slot index. executeRule(ZCRecordValue, String?) is then called field by field: it writes
 * results into slots and evaluates the skeleton with the shared stacks only once every condition
 * holds a result.
 */
package com.zoho.creator.framework.model.components.form

import android.text.Html
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Stack
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * The parsed path keeps its progress in the instance (slot digits, checked count, conditions whose
 * operator was rewritten), so results from earlier executeRule calls stay in effect for later
 * ones.
 */
class TaskCriteria {

    private var conditonString: String = ""
    /**
     * One link name per single condition, in the order the conditions appear in the text;
     * parseConditionString takes them by position.
     */
    private var conditonFieldLinkName: List<String> = arrayListOf()
    /**
     * Number of registered conditions that currently hold a result; executeRule compares it with
     * the size of conditonFieldLinkName.
     */
    private var numberOfFieldsChecked: Int = 0
    /**
     * Set when a field that a condition depends on arrives without a usable value.
     */
    private var shouldExecuteOppsTask: Boolean = false
    var isAllRecordTask: Boolean = false
    var setValuesHashMap: HashMap<String, String> = hashMapOf()

    /**
     * The bracket/operator skeleton: '(' ')' '&' '|' '!' plus one slot per condition, first a
     * space and later '1' or '0'. Only the first parsedStringLength characters are meaningful.
     */
    private lateinit var parsedString: CharArray
    private var parsedStringLength: Int = 0
    /**
     * Buffer holding the text of the condition being read, with spaces outside quotes removed;
     * cells not yet used are NUL.
     */
    private lateinit var expressionString: CharArray
    /**
     * Field link name mapped to every condition on that field, each with its own slot index; a
     * field used twice gets two entries in one list.
     */
    private val conditionDictionary: HashMap<String, MutableList<ZCRuleCondition>> = hashMapOf()
    /**
     * Used by evaluateExpressionInParseString and its helpers; besides '1' and '0', operandStack
     * also carries '(' and '!' markers.
     */
    private val operatorStack: Stack<Char> = Stack()
    private val operandStack: Stack<Char> = Stack()
    /**
     * Stays -1 unless the three-argument constructor sets it; canExecuteNow compares it with form
     * types.
     */
    private var executeOn = -1
    /**
     * Group 1 is the field name (word characters and dots, matched lazily), group 2 one separator
     * character, group 3 the operator and group 4 an optional space. Group 5 is the value: a
     * quoted string, optionally in brackets, with backslash escapes allowed; a decimal or an
     * integer; a boolean; null or not null; or a relative day phrase. Example: 'amount == 5' gives
     * amount, ==, 5.
     */
    private val patternForParseConditionString =
        "([\\w.]+?)( |.)(is|in|==|!=|<|<=|>|>=|startsWith|endsWith|contains)( |)(\\(\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"\\)|\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"|[0-9]*[.][0-9]*|[\\d]+|true|false|null|not null|yesterday|today|tomorrow|last [\\d]+ days|next [\\d]+ days|ago [\\d]+ days)"
    /**
     * Greedy, so group 2 is everything between the first and the last double quote; ("abc") gives
     * abc.
     */
    private val patternForGetStringBetweenQuotes = "(\"(.*)\")"

    /**
     * Parses nothing, so conditionDictionary stays empty and parsedString is never set; the raw
     * text is read later by executeRule(HashMap, String).
     */
    constructor(
        condition: String,
        conditionFieldsLinkName: List<String>
    ) {
        this.conditonString = condition
        this.conditonFieldLinkName = conditionFieldsLinkName
    }

    /**
     * Parses at once, so conditionFieldsLinkName must already hold one name per single condition,
     * in the order the conditions appear.
     */
    constructor(
        condition: String,
        conditionFieldsLinkName: List<String>,
        executeOn: Int
    ) {
        this.conditonString = condition
        this.conditonFieldLinkName = conditionFieldsLinkName
        this.executeOn = executeOn
        parseConditionString()
    }

    fun getConditonFieldLinkName() = conditonFieldLinkName

    /**
     * Returns the text after any outer bracket wrapping that parseConditionString applied.
     */
    override fun toString(): String {
        return this.conditonString
    }

    /*This method is to execute the rule on client side for condition that
    can be evaluated after loading the form.
      conditionFieldsRecordValue hashMap should contain fieldLinkName, ZCRecordValue as key value pair
      for each ZCRecord. So this hashMap needs to be different for each record.
     */
    fun executeRule(
        conditionFieldsRecordValue: HashMap<String, ZCRecordValue>,
        dateFormatString: String
    ): Boolean {
        // Each call compiles the pattern and rescans the text, and only local state changes. One
        // object can therefore be used for one record after another.
        return evaluateCondition(conditonString, conditionFieldsRecordValue, dateFormatString)
    }

    /**
     * Replaces each matched single condition in a copy of the text with '1' or '0', then reduces
     * the copy. Example: 'a == 5 && b == "x"' with a=5 and b=y becomes '1 && 0', which
     * evaluateSimplifiedExpression reduces to false.
     */
    private fun evaluateCondition(expression: String,fieldValues: HashMap<String,ZCRecordValue>,dateFormat: String): Boolean {
        var expressionCopy = expression
        var result = false
        try {
            val conditionPattern = Pattern.compile(patternForParseConditionString)
            // Matching runs on the unchanged original while replacements go into expressionCopy,
            // so the matcher's positions stay valid as the copy changes.
            val matcher = conditionPattern.matcher(expression)
            while (matcher.find()){
                val fieldName = matcher.group(1)
                val operatorString = matcher.group(3)
                var conditionValue = matcher.group(5)
                // Bracketed or quoted values are cut down to the text between the quotes; numbers
                // and keywords such as today are kept as written.
                if(conditionValue.startsWith("(") || conditionValue.startsWith("\""))
                {
                    val stringBetweenBracesPattern = Pattern.compile(patternForGetStringBetweenQuotes)
                    val stringBetweenBracesMatcher = stringBetweenBracesPattern.matcher(conditionValue)
                    if(stringBetweenBracesMatcher.find())
                    {
                        conditionValue = stringBetweenBracesMatcher.group(2)
                    }
                }
                // Operator text with no mapping gives -1, for which searchWithCondition has no
                // branch, so such a condition comes out false.
                val operatorType = getOperatorFromString(operatorString)
                var zcRuleCondition = ZCRuleCondition(conditionValue, operatorType)
                // Looked up by the regex's field name as written, dots included, so the map key
                // must match that text exactly.
                val zcRecordValue = fieldValues.get(fieldName)
                if(zcRecordValue != null)
                {
                    result = searchWithCondition(zcRuleCondition, zcRecordValue, dateFormat)
                }
                else{
                    //no value for the field - the condition fails
                    result = false
                }
                val wholeStringToBeReplaced = matcher.group()
                // Only the first remaining copy of the condition text is replaced, since find()
                // meets the conditions in order.
                expressionCopy = expressionCopy.replaceFirst(wholeStringToBeReplaced,if(result) "1" else "0")
            }
            // '!', brackets and '&&'/'||' are applied only now, after every matched condition has
            // been replaced by a digit.
            result = evaluateSimplifiedExpression(expressionCopy)
        }
        catch (exception: java.lang.Exception)
        {
            // Exceptions are printed and not rethrown, and the rule then counts as false.
            exception.printStackTrace()
            result = false
        }
        return result
    }

    /**
     * Maps operator text to the numeric codes that searchWithCondition switches on; 'is' and '=='
     * share the code 18, and any other text gives -1.
     */
    private fun getOperatorFromString(operatorString: String): Int {
        if(operatorString == "==")
        {
            return 18
        }
        else if(operatorString == "!=")
        {
            return 19
        }
        else if(operatorString == "<")
        {
            return 20
        }
        else if(operatorString == ">")
        {
            return 21
        }
        else if(operatorString == "<=")
        {
            return 22
        }
        else if(operatorString == ">=")
        {
            return 23
        }
        else if(operatorString == "is")
        {
            return 18
        }
        else if(operatorString == "in")
        {
            return 72
        }
        else if(operatorString == "contains")
        {
            return 26
        }
        else if(operatorString == "startsWith")
        {
            return 24
        }
        else if(operatorString == "endsWith")
        {
            return 25
        }
        else if(operatorString == "is null")
        {
            return 29
        }

        return -1
    }


    /**
     * Handles only '1', '0', '(', ')', '!', '&' and '|'. Other characters are skipped. '&' binds
     * tighter than '|', so "1|1&0" is 1|(1&0) = true.
     */
    private fun evaluateSimplifiedExpression(conditionExpression: String): Boolean {
        val tokens = conditionExpression.toCharArray()

        // Stack for boolean values: 'values'
        val values = Stack<Boolean>()


        // Stack for Operators: 'ops'
        val ops = Stack<Char>()
        var i = 0
        while (i < tokens.size) {
            // Current token is a whitespace, skip it
            if (tokens[i] == ' ') {
                i++
                continue
            }

            // Current token is a value, push it to the values stack
            if (tokens[i] == '1') {
                values.push(true)

            } else if (tokens[i] == '0') {
                values.push(false)
            } else if (tokens[i] == '(' || tokens[i] == '!') {
                // '!' waits on ops like a bracket and is applied to the top value when an
                // operator, a ')' or the end pops it. Example: in '!(1&0)' the group reduces to
                // false at ')', its '(' is popped, and at the end '!' turns the value into true.
                ops.push(tokens[i])
            } else if (tokens[i] == ')') {
                // Needs a matching '(' on ops; pending '!' and binary operators inside the group
                // are applied from the top of ops down.
                while (ops.peek() != '(') {
                    if (ops.peek() == '!') {
                        values.push(!values.pop())

                    } else {
                        val val2 = values.pop()
                        val val1 = values.pop()
                        values.push(applyOp(ops.peek(), val2, val1))

                    }
                    ops.pop()
                }
                // Removes the '(' that opened the group.
                ops.pop()
            } else if (tokens[i] == '&' || tokens[i] == '|') {
                // hasPrecedence is false for a bracket, and for a pending '|' when '&' is read.
                // Pending operators of equal or higher precedence are applied before the new one.
                while (!ops.empty() && hasPrecedence(tokens[i], ops.peek())) {
                    val op = ops.pop()
                    if (op == '!') {
                        values.push(!values.pop())
                    } else {
                        val val2 = values.pop()
                        val val1 = values.pop()
                        values.push(applyOp(op, val2, val1))
                    }
                }
                ops.push(tokens[i])
                // skip the second character of "&&" / "||"
                i++
            }
            i++
        }

        // Entire expression has been parsed at this point, apply remaining
        // ops to remaining values
        while (!ops.empty()) {
            val op = ops.pop()
            if (op == '!') {
                values.push(values.pop().not())
            } else {
                val val2 = values.pop()
                val val1 = values.pop()
                values.push(applyOp(op, val2, val1))
            }
        }

        // Top of 'values' contains result, return it
        return values.pop()
    }

    /**
     * Any operator other than '&' or '|' yields false.
     */
    private fun applyOp(op: Char, val2: Boolean, val1: Boolean): Boolean {
        when (op) {
            '&' -> {
                return val1 && val2
            }
            '|' -> {
                return val1 || val2
            }
            else -> return false;
        }
    }

    // Returns true if 'op2' has higher or same precedence as 'op1',
    // otherwise returns false.
    private fun hasPrecedence(op1: Char, op2: Char): Boolean {
        if (op1 == '&' && op2 == '|') {
            return false
        }
        // A '!' waiting on ops counts as higher, so it is applied to its value before a new '&' or
        // '|' is pushed.
        return (!(op2 == '(' || op2 == ')'))
    }

    /**
     * True when the text after a '.' starts with one of the three method calls together with its
     * opening bracket; the length checks keep substring in range.
     */
    private fun checkConditionString(conditionString: String): Boolean {
        if (conditionString.length >= 9 && conditionString.substring(0, 9) == "contains(") {
            return true
        } else if (conditionString.length >= 11 && conditionString.substring(0, 11) == "startsWith(") {
            return true
        } else if (conditionString.length >= 9 && conditionString.substring(0, 9) == "endsWith(") {
            return true
        }
        return false
    }

    // Builds the bracket/operator skeleton of the condition in parsedString and registers
    // every single condition with the index its result is written to
    private fun parseConditionString() {
        // Wrapping gives the whole text one outer group, so evaluation ends on a ')' that reduces
        // everything to one digit. Example: '(a == 5) && (b.contains("x"))' becomes '((a == 5) &&
        // (b.contains("x")))'. After parsing, parsedString is '( & )', with a's slot at 1 and b's
        // at 3.
        if (conditonString.contains("||") || conditonString.contains("&&")) {
            conditonString = "($conditonString)"
        }

        val conditionLength = conditonString.length
        parsedString = CharArray(conditonString.length)
        expressionString = CharArray(conditonString.length)
        var i = 0
        var parsedStringTraverser = 0
        var expressionTraverser = 0
        // Position of the next name in conditonFieldLinkName, advanced once per registered
        // condition.
        var j = 0
        // True from a '.contains(', '.startsWith(' or '.endsWith(' up to its closing bracket, so
        // those brackets stay in the condition text.
        var isInsideMethodBrackets = false
        // Toggled by each unescaped double quote; inside quotes, spaces, brackets and logical
        // operators are kept as condition text.
        var isInsideStringEscaping = false

        while (i < conditionLength) {
            var currentChar = conditonString[i]

            // Spaces outside quotes are dropped, so 'a is null' is read as 'aisnull', which
            // parseExpressionString matches by suffix.
            if (currentChar == ' ') {
                if (!isInsideStringEscaping) {
                    i++
                    continue
                }
            }
            // Grouping brackets go to the skeleton; brackets of method calls and inside quotes go
            // to the condition text.
            if (currentChar == '(') {
                if (!isInsideMethodBrackets && !isInsideStringEscaping) {
                    parsedString[parsedStringTraverser++] = '('
                    i++

                    continue
                }
            }

            var nextChar = '\u0000'
            if (i + 1 != conditionLength) nextChar = conditonString[i + 1]

            // A ')' or a logical operator ends the condition being read. '!' counts as logical
            // only when it is not followed by '=', so '!=' stays in the condition.
            if (
                !isInsideStringEscaping &&
                (currentChar == ')' ||
                isLogicalOperator(currentChar, nextChar))
            ) {
                //the closing bracket of a method call stays in the expression
                if (isInsideMethodBrackets) {
                    expressionString[expressionTraverser++] = currentChar
                    isInsideMethodBrackets = false
                    i++
                    continue
                }

                //drop an empty bracket pair
                if (parsedStringTraverser != 0 && currentChar == ')') {
                    // Condition text goes to expressionString, so a group holding a single
                    // condition also looks empty here. In '(a==5)' the '(' is the last skeleton
                    // character when ')' arrives, so both brackets are dropped and the condition
                    // is registered later, at the next operator or at the end of the text.
                    if (parsedString[parsedStringTraverser - 1] == '(') {
                        val stringBuilder = StringBuilder()
                        stringBuilder.append(String(parsedString))
                        stringBuilder.deleteCharAt(parsedStringTraverser - 1)
                        // The rebuilt array is one character shorter, NUL padding included.
                        parsedString = stringBuilder.toString().toCharArray()
                        parsedStringTraverser--
                        i++
                        continue
                    }
                }


                // Registers the finished condition with the index about to be written, then writes
                // a space there as its slot.
                if (expressionTraverser != 0) {

                    val expressionStringAsString = String(expressionString)
                    parseExpressionString(
                        expressionStringAsString,
                        conditonFieldLinkName[j],
                        parsedStringTraverser
                    )
                    parsedString[parsedStringTraverser++] = ' '
                    // j moves on to the next link name. The buffer is then cleared because
                    // String(expressionString) reads the whole array, and leftovers of a longer
                    // earlier condition would otherwise be appended to the next one.
                    j++

                    for (index in 0 until expressionTraverser) {
                        expressionString[index] = '\u0000'
                    }
                    expressionTraverser = 0
                }

                parsedString[parsedStringTraverser++] = currentChar
                // '&&' and '||' are stored as one character and their second character is skipped;
                // '!' and ')' take one character each.
                if (currentChar == '|' || currentChar == '&') {
                    i++
                }
                i++
                continue
            } else if (currentChar == '.') {

                // Only a '.' followed by c, e or s can start a method call; the check on the rest
                // of the text confirms it.
                if (nextChar == 'c' || nextChar == 'e' || nextChar == 's') {

                    val left = conditonString.substring(i + 1)
                    if (checkConditionString(left)) {

                        // A method name inside a quoted value is kept as plain text.
                        if (!isInsideStringEscaping) {
                            isInsideMethodBrackets = true
                            expressionString[expressionTraverser++] = currentChar
                            i++
                            continue
                        }
                    }


                }
            }

            // An escaped quote becomes '"' in the branch below, not here, so it does not toggle
            // the quote flag.
            if (currentChar == '"') {
                isInsideStringEscaping = !isInsideStringEscaping
            } else if (currentChar == '\\') {
                if (nextChar == '"') {
                    currentChar = '"'
                } else if (nextChar == 't') {
                    currentChar = '\t'
                } else if (nextChar == 'n') {
                    currentChar = '\n'
                } else if (nextChar == '\\') {
                    currentChar = '\\'
                }
                // the character after the backslash is always consumed
                i += 1
            }
            // Everything not handled above, including comparison characters such as '=' and '<',
            // becomes part of the condition text.
            expressionString[expressionTraverser++] = currentChar
            i++
        }

        // A text with a single condition never meets a closing operator, so its condition is
        // registered here. Example: 'a == 5' gives parsedString ' ', with the condition at index
        // 0; '!a == 5' gives '! '.
        if (conditonFieldLinkName.size == 1) {
            val expressionStringAsString = String(expressionString)
            parseExpressionString(
                expressionStringAsString,
                conditonFieldLinkName[j],
                parsedStringTraverser
            )
            parsedString[parsedStringTraverser++] = ' '
        }

        // Later scans stop here, so the padding is ignored.
        parsedStringLength = parsedStringTraverser
    }

    /**
     * Example: '!(' and '!a' are logical, while '!=' is not.
     */
    private fun isLogicalOperator(currentChar: Char, nextChar: Char): Boolean {
        return (currentChar == '!' && nextChar != '=') ||
                (currentChar == '&' && nextChar == '&') ||
                (currentChar == '|' && nextChar == '|')
    }


    /**
     * Turns one condition's text into a ZCRuleCondition with an operator code and a value, stored
     * under the field's link name with slot index traverser. Example: 'a==5' gives code 18 and
     * value '5', 'a<5' gives 20 and '5', and 'b.contains("x")' gives 26 and 'x'.
     */
    private fun parseExpressionString(
        expressionStringAsString: String,
        fieldLinkName: String,
        traverser: Int
    ) {
        // Removes the NUL padding and all other control characters, including tabs and newlines
        // produced from escapes.
        val expressionStringAsString =
            expressionStringAsString.replace("[\u0000-\u001F]".toRegex(), "")
        val expressionStringLength = expressionStringAsString.length
        var fieldsLinkName: String = fieldLinkName

        // Only the part before the first dot keys the dictionary, so sub-field conditions are
        // stored under their parent field.
        if (fieldLinkName.contains(".")) {
            val subfields = fieldLinkName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            fieldsLinkName = subfields[0]
        }
        //check for isNull
        if (expressionStringAsString.endsWith("isnull")) {
            // Suffix matching works because spaces were removed earlier; 'a is not null' arrives
            // as 'aisnotnull', whose ending differs from 'isnull'.
            updateCondtionDictionaryWithKey(
                fieldsLinkName,
                "",
                29,
                traverser
            )
        } else if (expressionStringAsString.endsWith("isnotnull")) {
            updateCondtionDictionaryWithKey(
                fieldsLinkName,
                "",
                30,
                traverser
            )
        } else {
            var value: String
            // Stays true only if no operator character occurs at all. A bare field name is then
            // registered as code 18 with the value 'true'.
            var isCheckBoxCondition = true
            for (e in 0 until expressionStringLength) {
                val currentChar = expressionStringAsString[e]
                // The first operator character that yields a non-zero code decides. A '.' that
                // starts no method call yields 0 and the scan goes on, so 'a.b==5' still reaches
                // '='.
                if (isOperator(currentChar)) {
                    isCheckBoxCondition = false
                    val nextChar = expressionStringAsString[e + 1]
                    val remainingString = expressionStringAsString.substring(e + 1)
                    val conditionOperator = determineWhichConditionOperatorUsingFirstCharacter(
                        currentChar, nextChar,
                        remainingString
                    )
                    if (conditionOperator != 0) {
                        var startIndex: Int
                        var endIndex: Int
                        // A quoted value is everything between the first and last double quote
                        // (or, without one, single quote), whatever the operator.
                        if (expressionStringAsString.indexOf("\"") != -1) {
                            startIndex = expressionStringAsString.indexOf("\"") + 1
                            endIndex = expressionStringAsString.lastIndexOf("\"")
                        } else {
                            if (expressionStringAsString.indexOf("\'") != -1) {
                                startIndex = expressionStringAsString.indexOf("\'") + 1
                                endIndex = expressionStringAsString.lastIndexOf("\'")
                            } else {
                                // An unquoted value starts after the operator: two characters on
                                // for '==', '!=', '<=', '>=', one for '<' and '>'. Example: both
                                // 'a>=10' and 'a>10' give '10'.
                                startIndex = e + 2
                                if (conditionOperator == 20 || conditionOperator == 21) {
                                    startIndex = e + 1
                                }
                                endIndex = expressionStringAsString.length
                            }
                        }

                        value = expressionStringAsString.substring(startIndex, endIndex)
                        // This literal is replaced by the current user's first email address when
                        // a user can be loaded; if loading throws ZCException, the literal is
                        // kept.
                        if (value == "zoho.loginuserid") {
                            var user: ZOHOUser? = null
                            try {
                                user = ZOHOCreator.getZohoUser(false)
                            } catch (el: ZCException) {
                                el.printStackTrace()
                            }

                            if (user != null) {
                                value = user.emailAddresses[0]
                            }
                        }
                        updateCondtionDictionaryWithKey(
                            fieldsLinkName,
                            value,
                            conditionOperator,
                            traverser
                        )
                        // Only the first operator found registers a condition.
                        break
                    }
                }
            }

            if (isCheckBoxCondition) {
                updateCondtionDictionaryWithKey(
                    fieldsLinkName,
                    "true",
                    18,
                    traverser
                )
            }
        }
    }

    /**
     * Feeds one field's value to the parsed rule. The skeleton is evaluated only once the count of
     * conditions holding a result reaches the number of link names; until then, and when
     * evaluation throws, the answer is false, never null. Exceptions from searchWithCondition are
     * not caught here.
     */
    fun executeRule(recordValue: ZCRecordValue, dateFormat: String?): Boolean? {
        // A null format becomes empty, so date conditions then build their format from the field.
        setFieldValueAndEvaluate(recordValue, dateFormat ?: "")

        if (numberOfFieldsChecked >= conditonFieldLinkName.size) {
            try {
                return evaluateExpressionInParseString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (shouldExecuteOppsTask) {
                return false
            }
        }
        return false
    }

    /**
     * Updates every condition registered under this field's name; conditions on other fields keep
     * the slot digits from earlier calls.
     */
    private fun setFieldValueAndEvaluate(record: ZCRecordValue, dateFormat: String) {
        val field = record.field

        val conditionList: MutableList<ZCRuleCondition>? =
            conditionDictionary[field.fieldName]
        if (conditionList != null) {
            val size = conditionList.size
            for (i in 0 until size) {
                val ruleCondition = conditionList[i]

                // Without a usable value, the condition loses its checked state, which holds back
                // evaluation until the field has a value again; its old slot digit stays in
                // parsedString.
                if (!isHasValidValue(record)) {
                    if (ruleCondition.isChecked) {
                        numberOfFieldsChecked--
                        ruleCondition.isChecked = false
                    }
                    shouldExecuteOppsTask = true
                } else {
                    ruleCondition.result = searchWithCondition(ruleCondition, record, dateFormat)
                    // The slot index was fixed at parse time, so this write is what links the
                    // result into the skeleton.
                    parsedString[ruleCondition.indexInParseString] =
                        if (ruleCondition.result) '1' else '0'

                    if (!ruleCondition.isChecked) {
                        ruleCondition.isChecked = true
                        numberOfFieldsChecked++
                    }
                }
            }
        }
    }

    /**
     * Compares one record value with one condition, choosing the comparison by field type. Number
     * fields, auto numbers, and formulas with the ordering codes 20 to 23 compare as doubles.
     * Check boxes compare against 'true'/'false'. Date, date-time and time fields use parsed dates
     * and offsets from today. Everything else is compared as strings. Hidden or disabled fields
     * give false, except in the string branch, where they are compared as an empty value.
     */
    private fun searchWithCondition(
        ruleCondition: ZCRuleCondition,
        recordValue: ZCRecordValue,
        dateFormat: String
    ): Boolean {
        val field: ZCField = recordValue.field
        val recordFieldValue = recordValue.value
        val dateFormatLokal = dateFormat
        var result = false

        var conditionValue: String = ruleCondition.value ?: ""

        if (
            ZCFieldType.isNumberField(field.type)
            || field.type == ZCFieldType.AUTO_NUMBER
            || (field.type == ZCFieldType.FORMULA
                    && (ruleCondition.operator == 21
                    || ruleCondition.operator == 23
                    || ruleCondition.operator == 22
                    || ruleCondition.operator == 20)
                    )
        ) {
            // The condition is changed in place, so when it is stored in conditionDictionary,
            // later calls see 29 or 30 directly. Example: 'amount is null' matches with value
            // 'null' and code 18, which becomes 29.
            if (conditionValue.equals("null", ignoreCase = true)) {
                ruleCondition.operator = 29
            } else if (conditionValue.equals("not null", ignoreCase = true)) {
                ruleCondition.operator = 30
            }
        }

        // An empty value skips the numeric branch. 'is null' on an empty number field therefore
        // ends in the string branch, where recordValue.value is '' and code 29 returns true.
        if (!(ZCFieldType.isChoiceField(field.type) ||
                    ZCFieldType.isCompositeField(field.type)) &&
            (recordFieldValue != "") &&
            (ZCFieldType.isNumberField(field.type)
                    || field.type == ZCFieldType.AUTO_NUMBER
                    || (field.type == ZCFieldType.FORMULA
                    && (ruleCondition.operator == 21
                    || ruleCondition.operator == 23
                    || ruleCondition.operator == 22
                    || ruleCondition.operator == 20))
                    )
        ) {
            when {
                // Hidden or disabled: no comparison is made and result stays false, even for codes
                // 29 and 30.
                field.isHidden || field.isDisabled -> {

                }
                ruleCondition.operator == 18 -> {
                    result = recordFieldValue.toDouble() == conditionValue.toDouble()
                }
                ruleCondition.operator == 19 -> {
                    result = recordFieldValue.toDouble() != conditionValue.toDouble()
                }
                ruleCondition.operator == 29 -> {
                    result = recordFieldValue.length == 0
                }
                ruleCondition.operator == 30 -> {
                    result = recordFieldValue.length != 0
                }
                ruleCondition.operator == 20 -> {
                    result = recordFieldValue.toDouble() < conditionValue.toDouble()
                }
                ruleCondition.operator == 21 -> {
                    result = recordFieldValue.toDouble() > conditionValue.toDouble()
                }
                ruleCondition.operator == 22 -> {
                    result = recordFieldValue.toDouble() <= conditionValue.toDouble()
                }
                ruleCondition.operator == 23 -> {
                    result = recordFieldValue.toDouble() >= conditionValue.toDouble()
                }
            }
        } else {
            if (field.type == ZCFieldType.DECISION_CHECK_BOX) {
                if (!field.isHidden && !field.isDisabled) {
                    var stringConditionValue = "false"
                    // A condition value that contains 'true' counts as true and anything else as
                    // false; only code 18 is compared.
                    if (conditionValue.contains("true")) {
                        stringConditionValue = "true"
                    }
                    if (ruleCondition.operator == 18) {
                        result = recordFieldValue.equals(stringConditionValue, ignoreCase = true)
                    }
                } else {
                    return result
                }
            } else if (field.type == ZCFieldType.DATE || field.type == ZCFieldType.DATE_TIME || field.type == ZCFieldType.TIME) {
                if (!field.isHidden && !field.isDisabled) {
                    var dateFormatString: String? = dateFormatLokal
                    // Without a given format, one is built from the field. Time fields use the
                    // time format. Date-time fields use the form's date format, a space and the
                    // time format. Other fields use the form's date format.
                    if (dateFormatLokal.isEmpty()) {
                        dateFormatString = if (field.type == ZCFieldType.TIME) {
                            field.timeFormat
                        } else if (field.type == ZCFieldType.DATE_TIME) {
                            field.baseForm!!.dateFormat + " " + field.timeFormat
                        } else {
                            field.baseForm!!.dateFormat
                        }
                    }

                    val sdf = SimpleDateFormat(dateFormatString)
                    // Formatting now and parsing it back cuts the current moment to the format's
                    // precision; with a date-only format this is the start of today, so day counts
                    // run between whole days.
                    val todayDateString = sdf.format(Date())

                    var firstDate: Date? = null
                    var secondDate: Date? = null
                    var currentDate: Date? = null
                    try {
                        // A parse failure leaves its date null; the checks below decide what each
                        // missing date means.
                        firstDate = sdf.parse(recordFieldValue)
                    } catch (ignored: ParseException) {
                    }

                    try {
                        secondDate = sdf.parse(conditionValue)
                    } catch (ignored: ParseException) {
                    }

                    try {
                        currentDate = sdf.parse(todayDateString)
                    } catch (ignored: ParseException) {
                    }

                    val calendar = GregorianCalendar()
                    val todaysCalendar = GregorianCalendar()
                    if (currentDate == null) {
                        // If the current date or the record value does not parse, only 'is null'
                        // and 'is not null' can hold. The condition value only has to parse for
                        // operators 18 to 21.
                        return (ruleCondition.operator == 29 && recordFieldValue.isEmpty()) ||
                                (ruleCondition.operator == 30 && recordFieldValue.isNotEmpty())
                    } else {
                        todaysCalendar.time = currentDate
                    }

                    if (firstDate == null) {
                        return (ruleCondition.operator == 29 && recordFieldValue.isEmpty()) ||
                                (ruleCondition.operator == 30 && recordFieldValue.isNotEmpty())
                    } else {
                        // todaysCalendar ends up holding the record's date while calendar still
                        // holds the current moment, so yearOffset and monthOffset below are record
                        // minus now.
                        todaysCalendar.time = firstDate
                    }

                    // TimeUnit.convert truncates toward zero. Example: a record 10 days before
                    // today gives signedDaysOffset 10, daysOffset 10 and weekOffset 1; a record 3
                    // days ahead gives -3, 3 and 0.
                    val daysOffset =
                        Math.abs(getDateDiff(firstDate, currentDate, TimeUnit.DAYS)).toInt()
                    val weekOffset =
                        (Math.abs(getDateDiff(firstDate, currentDate, TimeUnit.DAYS)) / 7).toInt()
                    // Positive when the record's date is in the past, negative when it is ahead.
                    val signedDaysOffset =
                        getDateDiff(firstDate, currentDate, TimeUnit.DAYS).toInt()
                    val yearOffset =
                        todaysCalendar[Calendar.YEAR] - calendar[Calendar.YEAR]
                    // Example: a record in January of next year, read in December, gives
                    // yearOffset 1 and monthOffset 0 - 11 + 12 = 1.
                    val monthOffset =
                        todaysCalendar[Calendar.MONTH] - calendar[Calendar.MONTH] + yearOffset * 12


                    // When the condition value did not parse, the NullPointerException below
                    // leaves this method; evaluateCondition catches it and treats the rule as
                    // false.
                    if (ruleCondition.operator == 18) {
                        if (secondDate == null) {
                            throw NullPointerException()
                        } else {
                            result = firstDate.compareTo(secondDate) == 0
                        }
                    } else if (ruleCondition.operator == 19) {
                        if (secondDate == null) {
                            throw NullPointerException()
                        } else {
                            result = firstDate.compareTo(secondDate) != 0
                        }
                    } else if (ruleCondition.operator == 20) {
                        if (secondDate == null) {
                            throw NullPointerException()
                        } else {
                            result = firstDate < secondDate
                        }
                    } else if (ruleCondition.operator == 21) {
                        if (secondDate == null) {
                            throw NullPointerException()
                        } else {
                            result = firstDate > secondDate
                        }
                    } else if (ruleCondition.operator == 29) {
                        result = recordFieldValue.length == 0
                    } else if (ruleCondition.operator == 30) {
                        result = recordFieldValue.length != 0
                    } else if (ruleCondition.operator == 31) {
                        result = signedDaysOffset == 1
                    } else if (ruleCondition.operator == 32) {
                        result = daysOffset == 0
                    } else if (ruleCondition.operator == 33) {
                        result = signedDaysOffset == -1
                    } else if (ruleCondition.operator == 34) {
                        result = daysOffset in 1..7
                    } else if (ruleCondition.operator == 35) {
                        result = daysOffset in 1..30
                    } else if (ruleCondition.operator == 36) {
                        result = daysOffset in 1..60
                    } else if (ruleCondition.operator == 37) {
                        result = daysOffset in 1..90
                    } else if (ruleCondition.operator == 38) {
                        result = daysOffset in 1..120
                    } else if (ruleCondition.operator == 39) {
                        result = 7 <= daysOffset && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 40) {
                        result = 30 <= daysOffset && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 41) {
                        result = 60 <= daysOffset && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 42) {
                        result = 90 <= daysOffset && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 43) {
                        result = 120 <= daysOffset && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 44) {
                        result = monthOffset == -1
                    } else if (ruleCondition.operator == 45) {
                        result = monthOffset == 0
                    } else if (ruleCondition.operator == 46) {
                        result = monthOffset == 1
                    } else if (ruleCondition.operator == 47) {
                        result = monthOffset == 0 || monthOffset == 1
                    } else if (ruleCondition.operator == 48) {
                        result = monthOffset == 0 || monthOffset == 1
                    } else if (ruleCondition.operator == 51) {
                        result = yearOffset == -1
                    } else if (ruleCondition.operator == 52) {
                        result = yearOffset == 0
                    } else if (ruleCondition.operator == 53) {
                        result = yearOffset == 1
                    } else if (ruleCondition.operator == 54) {
                        result = 2 >= yearOffset && daysOffset > 0
                    } else if (ruleCondition.operator == 55) {
                        result = 2 >= yearOffset && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 56) {
                        result = yearOffset == 0 || yearOffset == 1
                    } else if (ruleCondition.operator == 57) {
                        result = yearOffset == 0 || yearOffset == 1
                    } else if (ruleCondition.operator == 59) {
                        result = weekOffset == 0
                    } else if (ruleCondition.operator == 60) {
                        result = weekOffset == 1 && signedDaysOffset > 0
                    } else if (ruleCondition.operator == 61) {
                        result = weekOffset == 1 && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 62) {
                        result = weekOffset == 0 || weekOffset == 1
                    } else if (ruleCondition.operator == 63) {
                        result = weekOffset == 0 || weekOffset == 1
                    } else if (ruleCondition.operator == 64) {
                        // Codes 64 to 77 take N from the condition value, which must be a plain
                        // integer or toInt throws. Example with value '5': code 64 holds for
                        // records 1 to 5 days away in either direction.
                        result = conditionValue.toInt() >= daysOffset && daysOffset > 0
                    } else if (ruleCondition.operator == 65) {
                        result = conditionValue.toInt() <= daysOffset && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 68) {
                        result = conditionValue.toInt() >= monthOffset && daysOffset > 0
                    } else if (ruleCondition.operator == 69) {
                        result = conditionValue.toInt() <= monthOffset && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 70) {
                        result = conditionValue.toInt() >= yearOffset && daysOffset > 0
                    } else if (ruleCondition.operator == 71) {
                        result = conditionValue.toInt() <= yearOffset && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 73) {
                        result = conditionValue.toInt() >= weekOffset && daysOffset > 0
                    } else if (ruleCondition.operator == 74) {
                        result = conditionValue.toInt() <= weekOffset && signedDaysOffset < 0
                    } else if (ruleCondition.operator == 75) {
                        result = conditionValue.toInt() >= monthOffset && daysOffset > 0
                    } else if (ruleCondition.operator == 77) {
                        result = conditionValue.toInt() <= monthOffset && signedDaysOffset < 0
                    }
                } else {
                    return false
                }
            } else {
                // Single values go to firstStringData and multi-choice selections to
                // secondStringData; isMultiChoiceField below picks which one is compared.
                val secondStringData = ArrayList<String>()
                var firstStringData: String? = null


                if (ZCFieldType.isChoiceField(field.type)) {
                    if (field.isHidden || field.isDisabled) {
                        secondStringData.clear()
                        firstStringData = ""
                    } else {
                        if (!ZCFieldType.isMultiChoiceField(field.type)) {
                            if (recordValue.choiceValue != null) {
                                // Lookup choice keys are passed through Html.fromHtml, so entities
                                // and markup in them are compared as plain text.
                                if (field.isLookup) {
                                    firstStringData = Html.fromHtml(
                                        recordValue.choiceValue!!.key
                                    ).toString()
                                } else {
                                    firstStringData = recordValue.choiceValue!!.key
                                }
                            } else {
                                firstStringData = ""
                            }
                        } else {
                            val iterator = recordValue.choiceValues.iterator()

                            while (iterator.hasNext()) {
                                val choiceObject = iterator.next()
                                if (field.isLookup) {
                                    val htmlDataString =
                                        Html.fromHtml(choiceObject.key).toString()
                                    secondStringData.add(htmlDataString)
                                } else {
                                    secondStringData.add(choiceObject.key)
                                }
                            }
                        }
                    }
                } else {
                    if (field.isHidden || field.isDisabled) {
                        firstStringData = ""
                    } else if (field.type == ZCFieldType.NAME) {
                        // The sub-field is chosen by matching the field rule's sub-field link name
                        // against each label name; if none matches, firstStringData stays null.
                        if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.prefixLabelName) {
                            firstStringData = recordValue.prefixValue
                        } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.firstNameLabelName) {
                            firstStringData = recordValue.firstNameValue
                        } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.lastNameLabelName) {
                            firstStringData = recordValue.lastNameValue
                        } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.suffixLabelName) {
                            firstStringData = recordValue.suffixValue
                        }
                    } else if (field.type == ZCFieldType.ADDRESS) {
                        if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.addressLine1LabelName) {
                            firstStringData = recordValue.addressLine1Value
                        } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.addressLine2LabelName) {
                            firstStringData = recordValue.addressLine2Value
                        } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.districtCityLabelName) {
                            firstStringData = recordValue.districtCityValue
                        } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.stateProvinceLabelName) {
                            firstStringData = recordValue.stateProvinceValue
                        } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.postalCodeLabelName) {
                            firstStringData = recordValue.postalCodeValue
                        } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.countryLabelName) {
                            firstStringData = recordValue.countryValue
                        }
                    } else {
                        firstStringData = recordValue.value
                    }
                }

                if (ZCFieldType.isMultiChoiceField(field.type)) {
                    // Code 18 holds only when every selected key equals the value, ignoring case,
                    // and 19 only when none does; with nothing selected, both stay false.
                    if (ruleCondition.operator == 18) {
                        for (i in secondStringData.indices) {
                            result =
                                secondStringData[i].equals(conditionValue, ignoreCase = true)
                            if (!result) {
                                break
                            }
                        }
                    } else if (ruleCondition.operator == 19) {

                        for (i in secondStringData.indices) {
                            result =
                                !secondStringData[i].equals(conditionValue, ignoreCase = true)
                            if (!result) {
                                break
                            }
                        }
                    } else if (ruleCondition.operator == 29) {
                        result = secondStringData.size == 0
                    } else if (ruleCondition.operator == 30) {
                        result = secondStringData.size > 0
                    } else if (ruleCondition.operator == 24) {
                        // 24, 25 and 26 hold when any selected key matches; here 24 and 25 are
                        // case-sensitive, while the single-value branch ignores case.
                        for (i in secondStringData.indices) {
                            result =
                                secondStringData[i].startsWith(conditionValue)

                            if (result) {
                                break
                            }
                        }

                    } else if (ruleCondition.operator == 25) {
                        for (i in secondStringData.indices) {
                            result =
                                secondStringData[i].endsWith(conditionValue)
                            if (result) {
                                break
                            }
                        }
                    } else if (ruleCondition.operator == 26) {

                        for (i in secondStringData.indices) {
                            result = secondStringData[i].lowercase(Locale.getDefault()).contains(
                                conditionValue.lowercase(Locale.getDefault())
                            )
                            if (result) {
                                break
                            }
                        }
                    } else if (ruleCondition.operator == 27) {
                        // 27 holds when at least one selected key does not contain the value.
                        for (i in secondStringData.indices) {
                            result = !secondStringData[i].lowercase(Locale.getDefault()).contains(
                                conditionValue.lowercase(Locale.getDefault())
                            )
                            if (result) {
                                break
                            }
                        }
                    } else {
                        return false
                    }
                } else {
                    // '-Select-' as a condition value on a single-choice field is compared as '',
                    // the key used when choiceValue is null.
                    if (ZCFieldType.isSingleChoiceField(field.type)
                        && (conditionValue == "-Select-")
                    ) {
                        conditionValue = ""
                    }
                    // Each branch returns at once; text comparisons here ignore case through the
                    // default locale.
                    if (ruleCondition.operator == 18) {
                        return firstStringData!!.equals(conditionValue, ignoreCase = true)
                    } else if (ruleCondition.operator == 19) {
                        return !firstStringData!!.equals(conditionValue, ignoreCase = true)
                    } else if (ruleCondition.operator == 29) {
                        return firstStringData!!.isEmpty()
                    } else if (ruleCondition.operator == 30) {
                        return firstStringData!!.isNotEmpty()
                    } else if (ruleCondition.operator == 24) {
                        return firstStringData!!.lowercase(Locale.getDefault()).startsWith(
                            conditionValue.lowercase(Locale.getDefault())
                        )
                    } else if (ruleCondition.operator == 25) {
                        return firstStringData!!.lowercase(Locale.getDefault()).endsWith(
                            conditionValue.lowercase(Locale.getDefault())
                        )
                    } else if (ruleCondition.operator == 26) {
                        return firstStringData!!.lowercase(Locale.getDefault()).contains(
                            conditionValue.lowercase(Locale.getDefault())
                        )
                    } else if (ruleCondition.operator == 27) {
                        return !firstStringData!!.lowercase(Locale.getDefault()).contains(
                            conditionValue.lowercase(Locale.getDefault())
                        )
                    } else {
                        return false
                    }
                }
            }

        }
        return result
    }

    // Evaluates parsedString once the single conditions have written their '1'/'0' results into it
    private fun evaluateExpressionInParseString(): Boolean {
        var currentChar: Char

        var l = 0
        // Example: with slots filled, '( & )' becomes '(1&0)'. '(' and '1' are pushed and '&'
        // waits. '0' is pushed, and reducePendingAnd turns the two digits into '0'. ')' then
        // removes the '(' around it, so the rule is false.
        while (l < parsedStringLength) {
            currentChar = parsedString[l]
            when (currentChar) {
                '(' -> operandStack.push(currentChar)
                ')' -> {
                    popUptoOpenBracesWithOperand(operandStack, operatorStack)
                    // A '!' marker just below the reduced group means the '!' came right before
                    // its '('; the group's digit is flipped and the marker removed.
                    if (operandStack.size > 1 && operandStack[operandStack.size - 2] == '!') {
                        val groupResult = operandStack.pop()
                        operandStack.pop()
                        operandStack.push(if (groupResult == '1') '0' else '1')
                    }
                    // The group's result may be the right operand of a waiting '&'.
                    reducePendingAnd()
                }
                '&', '|', '!' -> {
                    // '!' before a '(' leaves a '!' marker on operandStack, and the group's
                    // result is negated when its ')' is read. Otherwise it negates the single
                    // result slot right after it and skips that slot.
                    if (currentChar == '!') {
                        if (parsedString[l + 1] == '(') {
                            operandStack.push(currentChar)
                        } else {
                            // negate the operand that follows
                            operandStack.push(if (parsedString[++l] == '1') '0' else '1')
                            reducePendingAnd()
                        }
                    } else {
                        operatorStack.push(currentChar)
                    }
                }
                else -> {
                    operandStack.push(currentChar)
                    reducePendingAnd()
                }
            }
            l++
        }

        // The last digit left on operandStack is the rule's result.
        val finalResult = operandStack.pop()

        return if (finalResult == '1') true else false
    }

    /**
     * Reduces the innermost group when a ')' is read. Two operands are popped; if the second one
     * down is the '(' marker, the group held a single result, which is pushed back. Otherwise one
     * operator is applied and the method calls itself until it reaches the '(' marker. Operators
     * inside one group are applied from the right. Each '&' has already been applied by
     * reducePendingAnd as its right operand was pushed, so "a && b || c" is read as (a && b) || c.
     */
    private fun popUptoOpenBracesWithOperand(operandStack: Stack<Char>, operatorStack: Stack<Char>) {
        // Example: '(1|0|1)' pushes all three digits. At ')' it computes 0|1 = 1, then 1|1 = 1,
        // finds '(' and leaves 1.
        val operand2 = operandStack.pop()
        val operand1 = operandStack.pop()

        if (operand1 == '(') {
            operandStack.push(operand2)
        } else {
            val operand1Val = operand1 == '1'
            val operand2Val = operand2 == '1'
            val operator = operatorStack.pop()

            val result: Boolean = when (operator) {
                '&' -> {
                    operand1Val && operand2Val
                }
                '|' -> {
                    operand1Val or operand2Val
                }
                else -> false
            }

            if (operandStack.peek() == '(') {
                operandStack.pop()
                operandStack.push(if (result) '1' else '0')
            } else {
                operandStack.push(if (result) '1' else '0')
                popUptoOpenBracesWithOperand(operandStack, operatorStack)
            }

        }
    }

    /**
     * Applies a waiting '&' to the two top digits as soon as its right operand is pushed, unless
     * the entry below the top is '(', meaning the top digit is the first one inside a group.
     */
    private fun reducePendingAnd() {
        if (operandStack.size > 1 && operandStack[operandStack.size - 2] != '(' &&
            operatorStack.isNotEmpty() && operatorStack.peek() == '&'
        ) {
            val operand2 = operandStack.pop()
            val operand1 = operandStack.pop()
            operatorStack.pop()
            operandStack.push(if (operand1 == '1' && operand2 == '1') '1' else '0')
        }
    }

    /**
     * False only for an empty value on a field that is neither choice nor composite and whose type
     * is NUMBER, AUTO_NUMBER, PERCENTAGE, CURRENCY or DECIMAL; every other value counts as usable.
     */
    private fun isHasValidValue(record: ZCRecordValue): Boolean {
        return ((ZCFieldType.isChoiceField(record.field.type) ||
                ZCFieldType.isCompositeField(record.field.type)) ||
                record.value != "") ||
                (record.field.type != ZCFieldType.NUMBER &&
                        record.field.type != ZCFieldType.AUTO_NUMBER &&
                        record.field.type != ZCFieldType.PERCENTAGE &&
                        record.field.type != ZCFieldType.CURRENCY &&
                        record.field.type != ZCFieldType.DECIMAL)

    }

    /**
     * '.' is included so that method-call conditions are found by the same scan.
     */
    private fun isOperator(currentChar: Char): Boolean {
        return currentChar == '=' || currentChar == '<' || currentChar == '>' ||
                currentChar == '!' || currentChar == '.'
    }

    /**
     * Returns 0 when the character starts no known operator, which parseExpressionString reads as
     * keep scanning. '=' and '==' both give 18, and '!' gives 19 whatever follows.
     */
    private fun determineWhichConditionOperatorUsingFirstCharacter(
        currentChar: Char,
        nextChar: Char,
        remaningString: String
    ): Int {
        var returnInt = 0
        when (currentChar) {
            '=' -> returnInt = 18
            '!' -> returnInt = 19
            '<' -> returnInt = if (nextChar == '=') {
                22
            } else {
                20
            }
            '>' -> returnInt = if (nextChar == '=') {
                23
            } else {
                21
            }
            '.' -> when (nextChar) {
                'E', 'e' -> if (remaningString.length >= 9 && remaningString.substring(0, 9) == "endsWith(") {
                    returnInt = 25
                }
                'S', 's' -> if (remaningString.length >= 11 && remaningString.substring(0, 11) == "startsWith(") {
                    returnInt = 24
                }
                'C', 'c' -> if (remaningString.length >= 9 && remaningString.substring(0, 9) == "contains(") {
                    returnInt = 26
                }
            }
        }
        return returnInt
    }


    private fun updateCondtionDictionaryWithKey(
        fieldLinkName: String,
        value: String,
        operator: Int,
        traverser: Int
    ) {
        val condition = ZCRuleCondition(value, operator)
        condition.indexInParseString = traverser
        // Appends rather than replaces, so several conditions on one field each keep their own
        // slot index.
        val currentList: MutableList<ZCRuleCondition> =
            (conditionDictionary[fieldLinkName] ?: arrayListOf());
        currentList.add(condition)
        conditionDictionary[fieldLinkName] = currentList;
    }

    /**
     * Returns false for any executeOn other than 1, 2 or 3, including the -1 left by the
     * two-argument constructor.
     */
    fun canExecuteNow(loadedForm: ZCForm): Boolean {
        when (executeOn) {
            1 -> return loadedForm.formType == 1 || loadedForm.formType == 2 || loadedForm.formType == 5
            3 -> return loadedForm.formType == 1 || loadedForm.formType == 2 || loadedForm.formType == 5 || loadedForm.formType == 3
            2 -> return loadedForm.formType == 3
            else -> return false
        }
    }

    fun setSuccessMessageValue(successMessageValue: String) {

    }

    fun setOpenUrlValue(openUrlValue: String) {

    }

    /**
     * date2 minus date1, so the result is positive when date1 is earlier; convert truncates toward
     * zero, so a partial day counts as none.
     */
    private fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

}
