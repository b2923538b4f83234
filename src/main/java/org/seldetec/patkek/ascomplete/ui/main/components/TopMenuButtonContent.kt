/*
 * Draws the top menu button's content: a spinner while loading or uploading, then the menu icon.
 * The icon vector is built once from path data and kept in a file-level variable, so every later
 * call reuses it.
 */
package org.seldetec.patkek.ascomplete.ui.main.components

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R

// Menu icon, built on first use and reused afterwards.
private var menuIcon: ImageVector? = null

@Composable
internal fun TopMenuButtonContent(
    isLoading: Boolean,
    isUploading: Boolean,
) {
    // The spinner is added beside the icon, not in place of it, so both show while busy.
    if (isLoading || isUploading) {
        CircularProgressIndicator()
    }

    // The shared top-level var cannot be smart-cast, so it is copied to a local that Icon can take
    // as non-null.
    var cachedIcon = menuIcon
    if (cachedIcon == null) {
        val builder = ImageVector.Builder(
            name = "Filled.Menu",
            defaultWidth = 24f.dp,
            defaultHeight = 24f.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = false
        )
        // Three 18-by-2 bars in the 24-unit viewport, each spanning x 3 to 21, at y 16–18, 11–13
        // and 6–8.
        val pathData = PathData {
            moveTo(3f, 18f)
            horizontalLineToRelative(18f)
            verticalLineToRelative(-2f)
            lineTo(3f, 16f)
            verticalLineToRelative(2f)
            close()
            moveTo(3f, 13f)
            horizontalLineToRelative(18f)
            verticalLineToRelative(-2f)
            lineTo(3f, 11f)
            verticalLineToRelative(2f)
            close()
            moveTo(3f, 6f)
            verticalLineToRelative(2f)
            horizontalLineToRelative(18f)
            lineTo(21f, 6f)
            lineTo(3f, 6f)
            close()
        }
        // Black is only the base fill; Icon's tint recolors it to onSurface.
        val fill = SolidColor(value = Color.Black)
        builder.addPath(
            pathData = pathData,
            fill = fill,
            fillAlpha = 1f,
            stroke = null,
            strokeLineJoin = StrokeJoin.Bevel,
            strokeLineMiter = 1f
        )
        cachedIcon = builder.build()
        // The cache is set only after a full build, so a partly built icon is never stored.
        menuIcon = cachedIcon
    }

    Icon(
        imageVector = cachedIcon,
        contentDescription = stringResource(R.string.menu),
        tint = MaterialTheme.colorScheme.onSurface
    )
}
