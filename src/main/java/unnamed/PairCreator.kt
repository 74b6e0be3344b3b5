/*
 * A reusable two-argument function object that joins any two values into a Pair.
 */
package unnamed

class PairCreator : (Any?, Any?) -> Pair<Any?, Any?> {
   companion object {
      @JvmStatic
      val instance = PairCreator()
   }
   
   override fun invoke(p1: Any?, p2: Any?): Pair<Any?, Any?> {
      return p1 to p2
   }
}
