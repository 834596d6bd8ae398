/*
 * Starts the app's Compose UI by setting the activity's content to AgentApp inside AppTheme, which
 * keeps the Material 3 defaults and overrides only the primary and secondary colours with the two
 * brand colours.
 */
package com.telmevio.agent

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.telmevio.agent.ui.AgentApp

// Brand colours: indigo primary, green secondary
private val Indigo = Color(0xFF4F46E5)
private val Green  = Color(0xFF16A34A)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
  // This is read during composition, so a change to the system dark setting recomposes with the
  // other scheme.
  val scheme = if (isSystemInDarkTheme())
    darkColorScheme(primary = Indigo, secondary = Green)
  else
    lightColorScheme(primary = Indigo, secondary = Green)
  MaterialTheme(colorScheme = scheme, content = content)
}

class MainActivity : ComponentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent { AppTheme { AgentApp() } }
  }
}
