/*
 * Renders one patient's summary card into an enclosing Column, reading only the PatientRow and
 * Context passed to the constructor. A header row shows the avatar, name, date and optional
 * mobile, plus a status chip. Below it come the tests line, bill and commission figures, and
 * paid/due chips. The card ends with either clickable report entries or a locked-reports notice.
 * Because Content is an extension on ColumnScope, callers must invoke it from inside a Column
 * scope.
 */
package com.telmevio.agent.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telmevio.agent.net.PatientRow

class PatientCardContent(private val patient: PatientRow, private val context: Context) {

    @Composable
    fun ColumnScope.Content() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Avatar(patient.name, 40, tintIndigo, indigo)
            Spacer(Modifier.width(10.dp))
            // Weight 1 lets the name and date column take the space left between the avatar and
            // the status chip.
            Column(Modifier.weight(1f)) {
                // A null name renders as an empty line rather than failing.
                Text(patient.name ?: "", color = ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                // The mobile segment is appended only when mobile is non-null and non-blank, so a
                // blank mobile yields just the date.
                Text(
                    "📅 ${niceDate(patient.date)}" +
                        if (!patient.mobile.isNullOrBlank()) " · 📞 ${patient.mobile}" else "",
                    color = ink2, fontSize = 11.sp
                )
            }
            // Matching is exact and case-sensitive, so null or any other value such as "Delivered"
            // falls through to Processing.
            when (patient.report) {
                "delivered" -> Chip("✅ Delivered", tintGreen, greenDark)
                "uploaded"  -> Chip("📤 Uploaded", tintGreen, greenDark)
                else        -> Chip("⏳ Processing", tintAmber, amber)
            }
        }

        Spacer(Modifier.height(8.dp))
        // Null tests show "-", and long lists are cut to two lines.
        Text("🧪 ${patient.tests ?: "-"}", color = ink2, fontSize = 12.sp, maxLines = 2)

        Spacer(Modifier.height(8.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text("Bill: ${money(patient.bill)}", color = ink, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Text(
                "💰 ${money(patient.commission)} (${patient.perc}%)",
                color = green, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold
            )
        }

        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.Top) {
            Chip("Paid ${money(patient.paid)}", tintGreen, greenDark)
            Spacer(Modifier.width(6.dp))
            // The comparison is strict, so a due of 0.0 or a negative due shows Fully Paid.
            if (patient.due > 0.0) Chip("⚠️ Due ${money(patient.due)}", Color(0xFFFEF2F2), red)
            else Chip("✅ Fully Paid", tintGreen, greenDark)
        }

        // Null reports are treated the same as an empty list.
        val files = patient.reports ?: emptyList()
        if (files.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text("📁 Reports", color = ink, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            for (f in files) {
                val name = f.name ?: "Report"
                // Keying on the file and context keeps the same handler across recompositions and
                // rebuilds it only when either changes.
                val click = remember(f, context) { reportClick(f, context) }
                Text(
                    "📄 $name",
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(tintIndigo)
                        .clickable(onClick = click)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    color = indigo, fontSize = 13.sp, fontWeight = FontWeight.Bold
                )
            }
        } else if (patient.has_reports && patient.due > 0.0) {
            // This notice appears only when no files are listed, has_reports is true and due is
            // positive; listed files are shown whatever the due.
            Spacer(Modifier.height(8.dp))
            Text(
                "🔒 Reports available after full payment clearance",
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(tintAmber).padding(10.dp),
                color = amber, fontSize = 12.sp, fontWeight = FontWeight.Bold
            )
        }
    }
}
