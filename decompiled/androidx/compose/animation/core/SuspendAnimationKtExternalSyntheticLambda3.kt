package androidx.compose.animation.core

// classId selects which of the merged lambda bodies runs.
class SuspendAnimationKtExternalSyntheticLambda3(
 val classId: Int,
 val function: (Any?, Any?) -> Any?
) : (Any?) -> Any? {
 @Suppress("UNCHECKED_CAST")
 override fun invoke(p1: Any?): Any? {
  return when (classId) {
   0 -> {
    val converter = FloatToVector
    // classId 0 passes the scope value and its velocity, converted back to Float.
    val scope = p1 as AnimationScope<Float, AnimationVector1D>
    function.invoke(scope.value, converter.convertFromVector.invoke(scope.velocityVector))
    Unit
   }
   else -> {
    // The app's quest-layer click handler merged here now lives in
    // org/seldetec/patkek/ascomplete/ui/map/poi/PoiFeatureClick.kt (clickQuest).
    Unit
   }
  }
 }
}
