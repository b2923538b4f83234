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
    // The spinner is drawn in addition to the icon, not in place of it.
    if (isLoading || isUploading) {
        CircularProgressIndicator()
    }

    // The icon is built on the first call and stored in the file-level variable. Later calls reuse
    // that same ImageVector.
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
        // Three bars, each 18 wide and 2 high in the 24x24 viewport, running from x 3 to 21. They
        // span y 16–18, 11–13 and 6–8.
        val pathData = PathData {
            this.moveTo(3f, 18f)
            this.horizontalLineToRelative(18f)
            this.verticalLineToRelative(-2f)
            this.lineTo(3f, 16f)
            this.verticalLineToRelative(2f)
            this.close()
            this.moveTo(3f, 13f)
            this.horizontalLineToRelative(18f)
            this.verticalLineToRelative(-2f)
            this.lineTo(3f, 11f)
            this.verticalLineToRelative(2f)
            this.close()
            this.moveTo(3f, 6f)
            this.verticalLineToRelative(2f)
            this.horizontalLineToRelative(18f)
            this.lineTo(21f, 6f)
            this.lineTo(3f, 6f)
            this.close()
        }
        // The black fill is replaced by the Icon tint when drawn.
        val fill = SolidColor(value = Color.Black)
        // Stroke is null, so the join and miter values have no visible effect.
        builder.addPath(
            pathData = pathData,
            fill = fill,
            fillAlpha = 1f,
            stroke = null,
            strokeLineJoin = StrokeJoin.Bevel,
            strokeLineMiter = 1f
        )
        cachedIcon = builder.build()
        menuIcon = cachedIcon
    }

    Icon(
        imageVector = cachedIcon,
        contentDescription = stringResource(R.string.menu),
        tint = MaterialTheme.colorScheme.onSurface
    )
}
