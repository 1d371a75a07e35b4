/*
 * Checks that the native engine handles ES2015 language features by evaluating scripts and
 * comparing the typed value of each script's final expression. Every script passes an empty source
 * name, and results are read through stringValue, boolValue or numberValue, so a test also fails
 * when the engine flags the result as another type and the getter returns null.
 */
package yapl.js.jscnative

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.text.trimIndent

class JSEngineTest {
    /**
     * JUnit 4 builds a new test instance per test method, so each test gets its own engine, and
     * each construction loads the native library.
     */
    private var engine: JSEngine = JSEngine()

    @Test
    @Throws(JSCException::class)
    fun testConstAndLet() {
        // var is function-scoped, so the block's var x reassigns the outer x to 100, while let and
        // const shadow y and z only inside the block, leaving 2 and 3 afterwards.
        val script = """
            function f() {
              var x = 1;
              let y = 2;
              const z = 3;
              {
                var x = 100;
                let y = 200;
                const z = 300;
                result += 'x in block scope is ' + x + '\n';
                result += 'y in block scope is ' + y + '\n';
                result += 'z in block scope is ' + z + '\n';
              }
              result += 'x outside of block scope is ' + x + '\n';
              result += 'y outside of block scope is ' + y + '\n';
              result += 'z outside of block scope is ' + z;
            }

            var result = "";
            f();
            result;
        """ .trimIndent()
        // The bare result; statement makes the accumulated string the script's completion value,
        // which evaluate returns.
        assertEquals("x in block scope is 100\ny in block scope is 200\nz in block scope is 300\nx outside of block scope is 100\ny outside of block scope is 2\nz outside of block scope is 3",
                engine.evaluate(script, "").stringValue)
    }

    @Test
    @Throws(JSCException::class)
    fun testArrayHelperFunction() {
        // Each run block evaluates its own script on the same engine and checks one array method.
        run {
            // ForEach
            val result = engine.evaluate(
                    """
                   var colors = ['red', 'green', 'blue'];
                   var result = "";

                   function print(val) {
                     result += val;
                   }

                   colors.forEach(print); 
                   result;
                """.trimIndent(), "")
                    .stringValue
            // forEach calls print once per element in order, concatenating without separators.
            assertEquals("redgreenblue", result)
        }
        run {
            val result = engine.evaluate(
                    """
                       var colors = ['red', 'green', 'blue']

                       function capitalize(val) {
                           return val.toUpperCase()
                       }

                       colors.map(capitalize).join()
                    """.trimIndent(), "")
                    .stringValue
            // join() with no argument separates the mapped values with commas.
            assertEquals("RED,GREEN,BLUE", result)
        }
        run {
            val result = engine.evaluate(
                    """
                         var people = [
                           {name: 'Jack', age: 50},
                           {name: 'Michael', age: 9}, 
                           {name: 'John', age: 40}, 
                           {name: 'Ann', age: 19}, 
                           {name: 'Elisabeth', age: 16}
                         ];
                         
                         function teenager(person) {
                             return person.age > 10 && person.age < 20;
                         }
                         
                         var firstTeenager = people.find(teenager);
                         
                        'First found teenager: ' + firstTeenager.name;
                    """.trimIndent(), "")
                    .stringValue
            // find returns the first match: Michael (9) and John (40) fail, and Ann (19) passes
            // before Elisabeth (16) is reached.
            assertEquals("First found teenager: Ann", result)
        }
        run {
            val result = engine.evaluate(
                    """
                       var people = [
                         {name: 'Jack', age: 50},
                         {name: 'Michael', age: 9}, 
                         {name: 'John', age: 40}, 
                         {name: 'Ann', age: 19}, 
                         {name: 'Elisabeth', age: 16}
                       ];

                       function teenager(person) {
                           return person.age > 10 && person.age < 20;
                       }

                       people.every(teenager);
                    """.trimIndent(), "")
                    .boolValue

            // every is false because Jack (50) fails the predicate; the !! turns a null boolValue,
            // meaning a non-boolean result, into a failure.
            assertFalse(result!!)
        }
        run {
            val result = engine.evaluate(
                    """
                       var people = [
                         {name: 'Jack', age: 50},
                         {name: 'Michael', age: 9}, 
                         {name: 'John', age: 40}, 
                         {name: 'Ann', age: 19}, 
                         {name: 'Elisabeth', age: 16}
                       ]

                       function teenager(person) {
                           return person.age > 10 && person.age < 20
                       }

                       people.some(teenager)
                    """.trimIndent(), "")
                    .boolValue

            // some is true because at least one person, such as Ann, is a teenager.
            assertTrue(result!!)
        }
        run {
            // The script ends with an assignment expression, whose value, the complete string,
            // becomes the result.
            val result = engine.evaluate(
                    """
                       var array = [1, 2, 3, 4]

                       function sum(acc, value) {
                         return acc + value
                       }

                       function product(acc, value) {
                         return acc * value
                       }

                       var sumOfArrayElements = array.reduce(sum, 0)
                       var productOfArrayElements = array.reduce(product, 1)
                       var result = "";

                       result += 'Sum = ' + sumOfArrayElements + ' ';
                       result += 'Product = ' + productOfArrayElements;
                    """.trimIndent(), "")
                    .stringValue

            // reduce with seeds 0 and 1 gives 1+2+3+4 = 10 and 1*2*3*4 = 24.
            assertEquals("Sum = 10 Product = 24", result)
        }
    }

    @Test
    @Throws(JSCException::class)
    fun testArrowFunctions() {
        // The concise arrow body returns acc + value implicitly, so the sum 10 comes back as a
        // number.
        val result = engine.evaluate(
                """
                       var array = [1, 2, 3, 4]
                       const sumFunc = (acc, value) => acc + value
                       array.reduce(sumFunc, 0)
                    """.trimIndent(), "").numberValue

        // numberValue is a Double, so the expected value is written as 10.0.
        assertEquals(10.0, result)
    }

    @Test
    @Throws(JSCException::class)
    fun testClasses() {
        // String concatenation calls each instance's toString, so ColorPoint's override serves
        // both the constructed and the static default() instances; super(x, y) sets x and y before
        // color.
        val script = """
            class Point {
                constructor(x, y) {
                    this.x = x
                    this.y = y
                }

                toString() {
                    return '[X=' + this.x + ', Y=' + this.y + ']'
                }
            }

            class ColorPoint extends Point {
                static default() {
                    return new ColorPoint(0, 0, 'black')
                }

                constructor(x, y, color) {
                    super(x, y)
                    this.color = color
                }

                toString() {
                    return '[X=' + this.x + ', Y=' + this.y + ', color=' + this.color + ']'
                }
            }

            var result = 'The first point is ' + new Point(2, 10);
            result += 'The second point is ' + new ColorPoint(2, 10, 'green');
            result += 'The default color point is ' + ColorPoint.default();

            result;
        """ .trimIndent()
        assertEquals("The first point is [X=2, Y=10]The second point is [X=2, Y=10, color=green]The default color point is [X=0, Y=0, color=black]",
                engine.evaluate(script, "").stringValue)
    }

    @Test
    @Throws(JSCException::class)
    fun testEnhancedObjectLiterals() {
        // color is a shorthand property taking the const's value, toString is a method shorthand,
        // and the computed key 'prop_' + 42 creates property prop_42.
        val script = """
            const color = 'red'
            const point = {
              x: 5,
              y: 10,
              color,
              toString() {
                return 'X=' + this.x + ', Y=' + this.y + ', color=' + this.color
              },
              [ 'prop_' + 42 ]: 42
            }

            var result = 'The point is ' + point;
            result += 'The dynamic property is ' + point.prop_42;
            result;
        """ .trimIndent()
        // Concatenating point calls its own toString rather than the default object text.
        assertEquals("The point is X=5, Y=10, color=redThe dynamic property is 42",
                engine.evaluate(script, "").stringValue)
    }

    @Test
    @Throws(JSCException::class)
    fun testTemplateStrings() {
        // Kotlin's ${"$"} inserts a literal dollar sign, so JavaScript sees ${firstName} and
        // ${lastName} as template placeholders.
        val script = """
            function hello(firstName, lastName) {
              return `Buongiorno ${"$"}{firstName} ${"$"}{lastName}! Come stai?`
            }
            
            hello('Marco', 'Bellini')
        """ .trimIndent()
        // The value of the final call expression becomes the script's result.
        assertEquals("Buongiorno Marco Bellini! Come stai?",
                engine.evaluate(script, "").stringValue)
    }

    @Test
    @Throws(JSCException::class)
    fun testDefaultFunctionArguments() {
        // The first call omits direction, so the default 'ascending' applies, and the array prints
        // as 1,2,3; the \' escape stays in the raw Kotlin string and JavaScript reads it as an
        // apostrophe.
        val script = """
            function sort(arr = [], direction = 'ascending') {
              return 'I\'m going to sort the array ' + arr + ' ' + direction;
            }

            var result = sort([1, 2, 3])
            result += sort([1, 2, 3], 'descending')
        """ .trimIndent()
        // The final += expression supplies both calls' concatenated text as the result.
        assertEquals("I'm going to sort the array 1,2,3 ascendingI'm going to sort the array 1,2,3 descending",
                engine.evaluate(script, "").stringValue)
    }

    @Test
    @Throws(JSCException::class)
    fun testRestAndSpreadOperators() {
        run {
            // Spreading into a new literal copies the elements into a different array, so strict
            // equality is false even though both print red,blue,green.
            val result = engine.evaluate(
                    """
                   var array = ['red', 'blue', 'green']
                   var copyOfArray = [...array]

                   var result = 'Copy of ' + array + ' is ' + copyOfArray;
                   result += 'Are ' + array + ' and ' + copyOfArray + ' same? ' + (array === copyOfArray);
                   result;
                    """.trimIndent(), "")
                    .stringValue

            assertEquals("Copy of red,blue,green is red,blue,greenAre red,blue,green and red,blue,green same? false", result)
        }
        run {
            // Spread elements keep their order: the default colors first, then the user colors.
            val result = engine.evaluate(
                    """
                       var defaultColors = ['red', 'blue', 'green']
                       var userDefinedColors = ['yellow', 'orange']

                       var mergedColors = [...defaultColors, ...userDefinedColors]

                       'Merged colors' + mergedColors
                    """.trimIndent(), "")
                    .stringValue

            // The literal 'Merged colors' has no trailing space, so the joined list follows it
            // directly.
            assertEquals("Merged colorsred,blue,green,yellow,orange", result)
        }
        run {
            // The first three arguments bind to named parameters and the rest parameter collects
            // the remaining two as an array, printed as white,black.
            val result = engine.evaluate(
                    """
                        function printColors(first, second, third, ...others) {
                          return 'Top three colors are ' + first + ', ' + second + ' and ' + third + '. Others are: ' + others
                        }
                        printColors('yellow', 'blue', 'orange', 'white', 'black')
                    """.trimIndent(), "")
                    .stringValue

            assertEquals("Top three colors are yellow, blue and orange. Others are: white,black", result)
        }
    }

    @Test
    @Throws(JSCException::class)
    fun testDestructuring() {
        run {
            // Array patterns bind by position; the holes in [, second, , fourth] skip indices 0
            // and 2, taking 2 and 4 from [1, 2, 3, 4, 5].
            var script = """
                function printFirstAndSecondElement([first, second]) {
                    return 'First element is ' + first + ', second is ' + second
                }

                function printSecondAndFourthElement([, second, , fourth]) {
                    return 'Second element is ' + second + ', fourth is ' + fourth
                }

                var array = [1, 2, 3, 4, 5]

                var result = printFirstAndSecondElement(array)
                result += printSecondAndFourthElement(array)
            """.trimIndent()
            assertEquals("First element is 1, second is 2Second element is 2, fourth is 4",
                    engine.evaluate(script, "").stringValue)

        }
        run {
            // The object pattern picks firstName, secondName and profession by name; age and
            // children are ignored.
            var script = """
                function printBasicInfo({firstName, secondName, profession}) {
                    return firstName + ' ' + secondName + ' - ' + profession
                }

                var person = {
                  firstName: 'John',
                  secondName: 'Smith',
                  age: 33,
                  children: 3,
                  profession: 'teacher'
                }

                printBasicInfo(person)
            """.trimIndent()
            assertEquals("John Smith - teacher", engine.evaluate(script, "").stringValue)
        }
    }
}
