/*
 * Builds a watermark layout through the UI, with a text, a marquee and two picked images, then
 * drags the text label and leaves the screen so the items get saved. It reads them back with
 * WaterMarkSetupActivity.loadDraggableItems, reopens the screen to check that the items are
 * rebuilt as views, deletes one through its dialog and checks what stays saved. The helpers stand
 * in for the user: they pick a popup menu entry, answer the latest alert dialog, and find the
 * single label view that shows a given text.
 */
package com.renrero.rtspserverpro

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.android.internal.view.menu.MenuBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.io.FileOutputStream

/** Watermark items are added, moved, saved on leaving, rebuilt on opening and deleted. */
@RunWith(RobolectricTestRunner::class)
class WaterMarkSetupActivityTest {

    /**
     * The floating button opens a popup menu; the entry is picked by its title, and single() fails
     * when none or more than one entry has that title.
     */
    private fun addFromMenu(activity: WaterMarkSetupActivity, title: String) {
        activity.findViewById<View>(R.id.fab).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu as MenuBuilder
        menu.performItemAction((0 until menu.size()).map { menu.getItem(it) }.single { it.title == title }, 0)
    }

    /**
     * With a null text the dialog's input is left as it is; idle() then runs whatever work the
     * button click posted to the main looper.
     */
    private fun answerDialog(text: String?, button: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        if (text != null) dialog.findViewById<EditText>(R.id.editText).setText(text)
        dialog.getButton(button).performClick()
        idle()
    }

    /**
     * Looks only at the direct children of my_layout and requires exactly one TextView with that
     * text.
     */
    private fun textView(activity: Activity, text: String): TextView =
        (0 until activity.findViewById<android.view.ViewGroup>(R.id.my_layout).childCount)
            .map { activity.findViewById<android.view.ViewGroup>(R.id.my_layout).getChildAt(it) }
            .single { it is TextView && it.text == text } as TextView

    @Test
    fun addMoveSaveReopenAndDelete() {
        val controller = Robolectric.buildActivity(WaterMarkSetupActivity::class.java).setup()
        val activity = controller.get()

        addFromMenu(activity, "Add Text")
        answerDialog("Front door", AlertDialog.BUTTON_POSITIVE)
        addFromMenu(activity, "Add Marquee")
        answerDialog("Breaking news", AlertDialog.BUTTON_POSITIVE)
        // Writes a 60x30 PNG into the cache directory, then answers the image picker that the menu
        // started with RESULT_OK and the file's Uri.
        fun pickImage(name: String) {
            addFromMenu(activity, "Add Image")
            val picture = File(activity.cacheDir, name)
            FileOutputStream(picture).use { Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            val pick = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        }
        pickImage("picked.png")
        pickImage("other.png") // both without a display name

        val label = textView(activity, "Front door")
        // Drags the label from (10, 10) to (110, 60), a move of 100 right and 50 down, which the
        // later check expects as the saved position (100, 50).
        val down = SystemClock.uptimeMillis()
        label.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        label.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, 110f, 60f, 0))
        label.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 110f, 60f, 0))
        // Items are saved when the screen leaves the foreground, so pausing and stopping it comes
        // before loadDraggableItems.
        controller.pause().stop()

        val saved = WaterMarkSetupActivity.loadDraggableItems(activity)
        // Items keep the order they were added in, and image items carry an empty text.
        assertEquals(listOf("Front door", "Breaking news", "", ""), saved.map { it.text })
        assertEquals(100 to 50, saved[0].x to saved[0].y)
        assertEquals(true, saved[1].isMarquee)
        assertEquals(0, saved[1].textBackColor) // a new marquee runs at the first speed
        assertEquals(true, File(saved[2].filePath).exists())
        assertEquals(2, saved.drop(2).map { it.filePath }.toSet().size) // each picture keeps its own copy

        // A new screen must rebuild its items from the saved data rather than from the first
        // screen's views.
        val reopened = Robolectric.buildActivity(WaterMarkSetupActivity::class.java).setup()
        val again = reopened.get()
        assertEquals(5, again.findViewById<android.view.ViewGroup>(R.id.my_layout).childCount) // fab and 4 items
        // Clicking a label opens its edit dialog, and the neutral button deletes the item.
        textView(again, "Front door").performClick()
        answerDialog(null, AlertDialog.BUTTON_NEUTRAL)
        // Pausing saves again, so the deleted "Front door" must be gone while the marquee and the
        // images stay.
        reopened.pause()
        assertEquals(setOf("Breaking news", ""), WaterMarkSetupActivity.loadDraggableItems(again).map { it.text }.toSet())
    }
}
