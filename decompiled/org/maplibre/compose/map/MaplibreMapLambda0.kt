/*
 * A single callable class whose classId, fixed at construction, picks what invoke does with its
 * two arguments. Id 0, and any id outside 1 to 13, ignores both arguments and returns
 * ClickResult.Pass. Ids 1 through 13 treat the first argument as a LayerNode whose layer is a
 * SymbolLayer and the second as a CompiledExpression. Those branches convert the expression with
 * toMLNExpression, set exactly one style property on the layer's native impl, and return Unit. Ids
 * 2, 3 and 4 set paint properties; the other ten set layout properties.
 */
package org.maplibre.compose.map

import kotlin.ExceptionsKt
import org.maplibre.android.style.layers.LayoutPropertyValue
import org.maplibre.android.style.layers.PaintPropertyValue
import org.maplibre.compose.expressions.ast.CompiledExpression
import org.maplibre.compose.layers.SymbolLayer
import org.maplibre.compose.style.LayerNode
import org.maplibre.compose.util.ClickResult

/**
 * classId is a val, so every instance keeps the same branch for its whole life.
 */
class MaplibreMapLambda0(@JvmField val classId: Int) : (Any?, Any?) -> Any? {

    /**
     * The arguments are untyped, and the casts in each branch are the only check. A wrong argument
     * type, or a layer that is not a SymbolLayer, fails with a ClassCastException instead of being
     * skipped.
     */
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        when (classId) {
            0 -> {
                // Both arguments are ignored here, and the else branch returns the same Pass
                // value.
                return ClickResult.Pass
            }
            1 -> {
                val layerNode = obj as LayerNode
                // symbol-placement is a layout property, so it is wrapped in LayoutPropertyValue
                // after the expression is converted to its native form.
                val compiledExpression = obj2 as CompiledExpression
                (layerNode.layer as SymbolLayer).impl.setProperties(LayoutPropertyValue("symbol-placement", ExceptionsKt.toMLNExpression(compiledExpression)))
                return Unit
            }
            2 -> {
                val layerNode2 = obj as LayerNode
                // text-halo-blur here, text-translate (id 3) and text-translate-anchor (id 4) are
                // paint properties, so these three branches alone use PaintPropertyValue.
                val compiledExpression2 = obj2 as CompiledExpression
                (layerNode2.layer as SymbolLayer).impl.setProperties(PaintPropertyValue("text-halo-blur", ExceptionsKt.toMLNExpression(compiledExpression2)))
                return Unit
            }
            3 -> {
                val layerNode3 = obj as LayerNode
                val compiledExpression3 = obj2 as CompiledExpression
                (layerNode3.layer as SymbolLayer).impl.setProperties(PaintPropertyValue("text-translate", ExceptionsKt.toMLNExpression(compiledExpression3)))
                return Unit
            }
            4 -> {
                val layerNode4 = obj as LayerNode
                val compiledExpression4 = obj2 as CompiledExpression
                (layerNode4.layer as SymbolLayer).impl.setProperties(PaintPropertyValue("text-translate-anchor", ExceptionsKt.toMLNExpression(compiledExpression4)))
                return Unit
            }
            5 -> {
                val layerNode5 = obj as LayerNode
                // From here to id 13, each branch repeats the id 1 pattern with a different layout
                // property name. The property name string is the only thing that differs between
                // them.
                val compiledExpression5 = obj2 as CompiledExpression
                (layerNode5.layer as SymbolLayer).impl.setProperties(LayoutPropertyValue("symbol-spacing", ExceptionsKt.toMLNExpression(compiledExpression5)))
                return Unit
            }
            6 -> {
                val layerNode6 = obj as LayerNode
                val compiledExpression6 = obj2 as CompiledExpression
                (layerNode6.layer as SymbolLayer).impl.setProperties(LayoutPropertyValue("icon-rotation-alignment", ExceptionsKt.toMLNExpression(compiledExpression6)))
                return Unit
            }
            7 -> {
                val layerNode7 = obj as LayerNode
                // symbol-avoid-edges is set from whatever the compiled expression yields. No value
                // check happens before the native call.
                val compiledExpression7 = obj2 as CompiledExpression
                (layerNode7.layer as SymbolLayer).impl.setProperties(LayoutPropertyValue("symbol-avoid-edges", ExceptionsKt.toMLNExpression(compiledExpression7)))
                return Unit
            }
            8 -> {
                val layerNode8 = obj as LayerNode
                val compiledExpression8 = obj2 as CompiledExpression
                (layerNode8.layer as SymbolLayer).impl.setProperties(LayoutPropertyValue("symbol-sort-key", ExceptionsKt.toMLNExpression(compiledExpression8)))
                return Unit
            }
            9 -> {
                val layerNode9 = obj as LayerNode
                val compiledExpression9 = obj2 as CompiledExpression
                (layerNode9.layer as SymbolLayer).impl.setProperties(LayoutPropertyValue("symbol-z-order", ExceptionsKt.toMLNExpression(compiledExpression9)))
                return Unit
            }
            10 -> {
                val layerNode10 = obj as LayerNode
                // icon-size, icon-text-fit (id 11) and icon-text-fit-padding (id 12) are each set
                // in a separate call. Setting one does not touch the others.
                val compiledExpression10 = obj2 as CompiledExpression
                (layerNode10.layer as SymbolLayer).impl.setProperties(LayoutPropertyValue("icon-size", ExceptionsKt.toMLNExpression(compiledExpression10)))
                return Unit
            }
            11 -> {
                val layerNode11 = obj as LayerNode
                val compiledExpression11 = obj2 as CompiledExpression
                (layerNode11.layer as SymbolLayer).impl.setProperties(LayoutPropertyValue("icon-text-fit", ExceptionsKt.toMLNExpression(compiledExpression11)))
                return Unit
            }
            12 -> {
                val layerNode12 = obj as LayerNode
                val compiledExpression12 = obj2 as CompiledExpression
                (layerNode12.layer as SymbolLayer).impl.setProperties(LayoutPropertyValue("icon-text-fit-padding", ExceptionsKt.toMLNExpression(compiledExpression12)))
                return Unit
            }
            13 -> {
                val layerNode13 = obj as LayerNode
                // icon-image is the last property branch. Ids beyond it fall through to the else
                // branch.
                val compiledExpression13 = obj2 as CompiledExpression
                (layerNode13.layer as SymbolLayer).impl.setProperties(LayoutPropertyValue("icon-image", ExceptionsKt.toMLNExpression(compiledExpression13)))
                return Unit
            }
            else -> {
                // Any id not matched above, including negative ids, returns Pass like id 0.
                return ClickResult.Pass
            }
        }
    }
}
