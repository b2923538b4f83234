/*
 * Renders a right-aligned Save button. The caller owns the four edited proxy states and the
 * enabled flag, and the row reads the states only when the button is clicked. A click merges them
 * into a copy of settings, passes that copy to onSettingsChange, then calls onDone.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import java.net.Proxy

import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.preferences.Settings

@Composable
fun ProxySettingsRow(
    settings: Settings,
    onSettingsChange: (Settings) -> Unit,
    useProxy: MutableState<Boolean>,
    proxyType: MutableState<Proxy.Type>,
    proxyAddress: MutableState<String>,
    proxyPort: MutableState<String>,
    onDone: () -> Unit,
    enabled: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Every captured value is a key, so a new settings snapshot, a replaced state object or
        // new callbacks give a fresh click lambda rather than one holding old references.
        Button(
            onClick = remember(onSettingsChange, settings, useProxy, proxyType, proxyAddress, proxyPort, onDone) {
                {
                    // Only the four proxy fields are replaced. Every other field keeps the value
                    // from the settings passed in, and the port stays the raw String as typed.
                    onSettingsChange(
                        settings.copy(
                            useProxy = useProxy.value,
                            proxyType = proxyType.value,
                            proxyAddress = proxyAddress.value,
                            proxyPort = proxyPort.value,
                        )
                    )
                    // onDone runs as soon as onSettingsChange returns.
                    onDone()
                }
            },
            enabled = enabled,
        ) {
            Text(text = stringResource(R.string.save))
        }
    }
}
