/*
 * Draws the home screen and keeps it in step with the language and gender flows collected from the
 * view model. While gender is null, a modal picker is shown that has no way to dismiss it. A local
 * flag opens the language picker, and its choice goes back to the view model. The new language
 * then flows back through `collectAsState`, and every `L10n.get` label is recomposed with it. Two
 * infinite animations drive the avatar's rotating ring and pulsing glow. The camera and gallery
 * cards only call the caller's callbacks, so navigation stays outside this composable.
 */
package com.welmetro.auramax_zenith.ui

import androidx.compose.animation.core.EaseInOutSine
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetro.auramax_zenith.ui.theme.DeepBlack
import com.welmetro.auramax_zenith.ui.theme.ElectricCyan
import com.welmetro.auramax_zenith.ui.theme.NeonPurple
import com.welmetro.auramax_zenith.viewmodel.AuraViewModel
import com.welmetro.auramax_zenith.viewmodel.Gender
import com.welmetro.auramax_zenith.viewmodel.Language

@Composable
fun HomeScreen(
    viewModel: AuraViewModel,
    onOpenCamera: () -> Unit,
    onOpenGallery: () -> Unit
) {
    // The context is read here, during composition, because the `LaunchedEffect` body runs in a
    // coroutine where `LocalContext` cannot be read.
    val context = LocalContext.current
    // Each emission from these flows recomposes the whole screen, so every label and the
    // gender-dependent texts update together.
    val lang by viewModel.currentLanguage.collectAsState()
    val gender by viewModel.currentGender.collectAsState()
    // `remember` keeps the flag across recompositions only, so a configuration change that
    // recreates the composition closes the language dialog.
    var showLangDialog by remember { mutableStateOf(false) }

    // With the key `Unit`, the effect runs once each time `HomeScreen` enters composition, not on
    // every recomposition. Leaving the screen and coming back runs it again.
    LaunchedEffect(Unit) {
        viewModel.refreshRecentScans(context)
    }

    // Both `onDismissRequest` and `confirmButton` are empty, so back presses and outside taps do
    // nothing. The dialog goes away only when a card sets a gender, which makes `gender` non-null
    // on the next recomposition. The dialog shows in its own window, so emitting it before the
    // main `Box` does not place it behind the screen.
    if (gender == null) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            title = { Text(L10n.get("select_gender", lang), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp) },
            text = {
                Column {
                    Text(
                        L10n.get("gender_msg", lang),
                        color = Color.Gray, 
                        fontSize = 14.sp
                    )
                    Spacer(Modifier.height(32.dp))
                    // `weight(1f)` on both boxes splits the width left after the 16dp gap equally
                    // between them.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
                        // Male Select
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(120.dp)
                                .clip(RoundedCornerShape(24.dp))
                                .background(Color(0xFF151515))
                                .border(1.dp, ElectricCyan.copy(alpha = 0.4f), RoundedCornerShape(24.dp))
                                .clickable { viewModel.setGender(Gender.MALE) },
                            contentAlignment = Alignment.Center
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text("♂", color = ElectricCyan, fontSize = 32.sp)
                                Text(L10n.get("male", lang), color = Color.White, fontWeight = FontWeight.Bold)
                            }
                        }
                        // Female Select
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(120.dp)
                                .clip(RoundedCornerShape(24.dp))
                                .background(Color(0xFF151515))
                                .border(1.dp, NeonPurple.copy(alpha = 0.4f), RoundedCornerShape(24.dp))
                                .clickable { viewModel.setGender(Gender.FEMALE) },
                            contentAlignment = Alignment.Center
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text("♀", color = NeonPurple, fontSize = 32.sp)
                                Text(L10n.get("female", lang), color = Color.White, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            },
            containerColor = Color(0xFF0D0D0D)
        )
    }

    // Both animated values come from one transition, so they start together when the screen is
    // composed.
    val infiniteTransition = rememberInfiniteTransition(label = "home_anim")
    // With `RepeatMode.Reverse`, the value goes from 0.92 to 1.08 in 3000 ms and back in another
    // 3000 ms, so one grow-and-shrink cycle takes 6 s. At the midpoint the scale is 1.0.
    val pulse by infiniteTransition.animateFloat(
        initialValue = 0.92f,
        targetValue = 1.08f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = EaseInOutSine),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse"
    )

    // The default repeat mode restarts at 0 after each turn. Because 360° and 0° look the same,
    // the jump cannot be seen. One turn takes 20 s, which is 18° per second.
    val rotate by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(20000, easing = LinearEasing)
        ),
        label = "rotate"
    )

    // The flag is set by the "select_lang" text near the bottom of the screen and cleared on
    // dismiss or when a row is picked.
    if (showLangDialog) {
        AlertDialog(
            onDismissRequest = { showLangDialog = false },
            confirmButton = {},
            title = { Text(L10n.get("select_lang", lang), color = Color.White, fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    // The rows follow the order in which the enum constants are declared. The
                    // `when` is used as an expression with no `else`, so adding a `Language`
                    // constant will not compile until a display name is added here.
                    Language.values().forEach { l ->
                        val displayName = when(l) {
                            Language.EN -> "English"
                            Language.HI -> "हिन्दी"
                            Language.BN -> "বাংলা"
                            Language.MR -> "मराठी"
                            Language.TE -> "తెలుగు"
                            Language.TA -> "தமிழ்"
                        }
                        // `clickable` comes before `padding`, so the 12dp vertical padding is part
                        // of the tap area and the whole row is easy to hit.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The language is stored before the dialog closes. Choosing
                                    // the language already in use still closes the dialog, and the
                                    // view model receives the same value again.
                                    viewModel.setLanguage(l)
                                    showLangDialog = false
                                }
                                .padding(vertical = 12.dp)
                                .clip(RoundedCornerShape(8.dp)),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // `onClick = null` makes the radio button only show state, so taps
                            // fall through to the row's `clickable`. `selected` compares against
                            // the collected `lang`, so the mark moves as soon as the flow emits.
                            RadioButton(
                                selected = (lang == l),
                                onClick = null,
                                colors = RadioButtonDefaults.colors(selectedColor = ElectricCyan)
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(displayName, color = Color.White, fontSize = 16.sp)
                        }
                    }
                }
            },
            containerColor = Color(0xFF0A0A0A)
        )
    }

    // The children of this `Box` stack in order, so the glow layer is drawn first and sits behind
    // the content column.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DeepBlack),
        contentAlignment = Alignment.TopStart
    ) {
        // Futuristic Deep Glow
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The `offset` pushes each 400dp circle 100dp past its corner, and the 100dp blur
            // turns it into a soft glow. One glow sits at the top-left in purple, the other at the
            // bottom-right in cyan.
            Box(modifier = Modifier.size(400.dp).align(Alignment.TopStart).offset(x = (-100).dp, y = (-100).dp).blur(100.dp).background(NeonPurple.copy(alpha = 0.15f), CircleShape))
            Box(modifier = Modifier.size(400.dp).align(Alignment.BottomEnd).offset(x = 100.dp, y = 100.dp).blur(100.dp).background(ElectricCyan.copy(alpha = 0.15f), CircleShape))
        }

        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(60.dp))
            
            // Brand Header
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("AURAMAX", color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Black, letterSpacing = 8.sp)
                    Text("ZENITH EDITION", color = ElectricCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 12.sp)
                }
            }

            Spacer(Modifier.height(48.dp))

            // Avatar Display
            Box(modifier = Modifier.size(220.dp), contentAlignment = Alignment.Center) {
                // The ring turns by the animated angle. The sweep gradient begins and ends with
                // `ElectricCyan`, so no seam shows as it rotates.
                Box(modifier = Modifier.size(210.dp).rotate(rotate).border(1.5.dp, Brush.sweepGradient(listOf(ElectricCyan, Color.Transparent, NeonPurple, Color.Transparent, ElectricCyan)), CircleShape))
                // Scaling the 160dp glow by `pulse` makes it swing between about 147.2dp and
                // 172.8dp. It is drawn under the 110dp avatar disc.
                Box(modifier = Modifier.size(160.dp).scale(pulse).blur(20.dp).background(NeonPurple.copy(alpha = 0.25f), CircleShape))
                Box(
                    modifier = Modifier
                        .size(110.dp)
                        .clip(CircleShape)
                        .background(Brush.radialGradient(listOf(Color(0xFF8A2BE2), Color(0xFF4B0082)))),
                    contentAlignment = Alignment.Center
                ) {
                    // Any gender other than `FEMALE`, including `null` while the picker is open,
                    // shows "ZEN-M".
                    Text(if (gender == Gender.FEMALE) "ZEN-F" else "ZEN-M", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
                }
            }

            Spacer(Modifier.height(60.dp))

            // Action Cards
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
                // Camera Option
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(160.dp)
                        .clip(RoundedCornerShape(32.dp))
                        .background(Color(0xFF1A1A1A))
                        .border(1.dp, ElectricCyan.copy(alpha = 0.3f), RoundedCornerShape(32.dp))
                        .clickable { onOpenCamera() },
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("📷", fontSize = 40.sp)
                        Spacer(Modifier.height(12.dp))
                        // `uppercase()` without a locale is locale-invariant. Labels in scripts
                        // that have no letter case, such as Devanagari, Bengali, Telugu or Tamil,
                        // come out unchanged.
                        Text(L10n.get("camera_btn", lang).uppercase(), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp)
                        // Only this caption depends on gender: `FEMALE` shows "1 PHOTO", while
                        // `MALE` and `null` show "2 PHOTOS". `onOpenCamera` is the same call for
                        // both.
                        Text(if (gender == Gender.FEMALE) "1 PHOTO" else "2 PHOTOS", color = ElectricCyan, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }

                // Upload Option
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(160.dp)
                        .clip(RoundedCornerShape(32.dp))
                        .background(Color(0xFF1A1A1A))
                        .border(1.dp, NeonPurple.copy(alpha = 0.3f), RoundedCornerShape(32.dp))
                        .clickable { onOpenGallery() },
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("🖼️", fontSize = 40.sp)
                        Spacer(Modifier.height(12.dp))
                        // This label is upper-cased the same way as the camera label. The
                        // "GALLERY" caption below it is fixed and does not depend on gender or
                        // language.
                        Text(L10n.get("upload_btn", lang).uppercase(), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp)
                        Text("GALLERY", color = NeonPurple, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            // Only this small gap separates the action cards from the language link, so the link
            // and the "CHANGE GENDER" text sit close together under the cards.
            Spacer(Modifier.height(24.dp))
            
            // Language & Switch Buttons
            Text(
                L10n.get("select_lang", lang) + " • 🌐",
                modifier = Modifier
                    .clickable { showLangDialog = true }
                    .padding(8.dp),
                color = Color.Gray, 
                fontSize = 12.sp
            )
            
            // The toggle sends `FEMALE` when the gender is `MALE`, and `MALE` otherwise, which
            // includes `null`. It always passes a non-null gender, so it never brings the gender
            // picker back.
            Text(
                "CHANGE GENDER",
                modifier = Modifier
                    .clickable { viewModel.setGender(if (gender == Gender.MALE) Gender.FEMALE else Gender.MALE) }
                    .padding(4.dp),
                color = Color.DarkGray, fontSize = 10.sp
            )
        }
    }
}
