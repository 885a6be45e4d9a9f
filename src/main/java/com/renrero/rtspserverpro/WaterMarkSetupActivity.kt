/*
 * Lets the user place plain text, scrolling marquee text and images on a layout, drag them into
 * place, and edit or delete each one through a dialog. Each element exists twice: as a view added
 * to the root layout and as a DraggableItem in draggableItems, linked by a UUID. The dialogs and
 * the click and drag handlers all look items up by that UUID and write changes into both the
 * record and its view. On create, the saved list is read from shared preferences as JSON and
 * rebuilt into views; on pause, the current list is written back. Picked images are first copied
 * into the cache directory, and the copy's path is what gets stored.
 */
package com.renrero.rtspserverpro

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrero.rtspserverpro.databinding.ActivityWaterMarkSetupBinding

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class WaterMarkSetupActivity : BaseActivity() {
    private lateinit var binding: ActivityWaterMarkSetupBinding
    private lateinit var imagePickerLauncher: ActivityResultLauncher<String>
    /**
     * Offset from the finger's raw screen position to the dragged view's position. It is set on
     * ACTION_DOWN and reused on each ACTION_MOVE. One pair serves every draggable view, so it only
     * holds the gesture in progress.
     */
    private var dX: Float = 0f
    private var dY: Float = 0f
    /**
     * One entry per on-screen element, in the order added. This is the list saved in onPause, so
     * removing an entry here is what drops the element from storage.
     */
    private val draggableItems = mutableListOf<DraggableItem>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWaterMarkSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupActionBar()
        title = "Watermark Setup"
        // Reports RESULT_OK whenever the screen is left, whether or not anything changed. It is set
        // here because finish() hands the result on before onPause runs.
        setResult(RESULT_OK)
        // Each picked image is given a fresh UUID and copied into the cache directory under a name
        // that starts with it, so that no copy overwrites another. It is placed at the origin, in a
        // 200x200 box.
        imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let {
                // The display name may be empty, in which case the copy is named by the UUID alone
                // plus the .jpg suffix.
                val fileName = getFileNameFromUri(uri)
                val unique_uuid = UUID.randomUUID().toString()
                // Use the imported file here
                val file = copyFileToInternalStorage(applicationContext, uri, unique_uuid + fileName)

                addImageView(unique_uuid, file!!.absolutePath, 200, 200, 0, 0)
            }
        }
        // Every new element is added from the menu this button opens.
        binding.fab.setOnClickListener {
            showPopupMenu(it)
        }

        //Read configuration from Gson and generate the draggable views.
        val items = loadDraggableItems(applicationContext)
        if (items.size>0){
            // The loaded items only supply values: createDraggableViews builds fresh DraggableItem
            // records with views and adds those to draggableItems.
            createDraggableViews(applicationContext, items.toMutableList())
        }

    }
    override fun onResume() {
        super.onResume()
        // Wait for the layout to measure
        binding.myLayout.post {
            val width = binding.myLayout.width
            val height = binding.myLayout.height
            // Written on every resume, so it follows the latest measured size of the layout.
            MainSettingsActivity.preferences.screenWidth = width
            MainSettingsActivity.preferences.screenHeight = height
        }
    }

    override fun onPause() {
        // Store the draggable items as JSON.
        saveDraggableItems(applicationContext, draggableItems)
        super.onPause()
    }


    private fun showPopupMenu(view: View) {
        val popupMenu = PopupMenu(this, view, Gravity.END)
        popupMenu.menu.add("Add Text").setOnMenuItemClickListener {
            val unique_uuid = UUID.randomUUID().toString()
            // A new text starts as "Text" with size 0 (which getFontSizePosition maps to Small),
            // red on yellow. No item exists until OK is pressed, so Cancel leaves nothing behind.
            showTextInputDialog(unique_uuid,"Text", 0, ContextCompat.getColor(this, R.color.red), ContextCompat.getColor(this, R.color.yellow) )
            true
        }
        popupMenu.menu.add("Add Image").setOnMenuItemClickListener {
            // The chosen image arrives in the launcher callback registered in onCreate.
            imagePickerLauncher.launch("image/*")
            true
        }

        popupMenu.menu.add("Add Marquee").setOnMenuItemClickListener {
            val unique_uuid = UUID.randomUUID().toString()
            // The last argument is the speed position: a new marquee starts at the first, slowest
            // speed.
            showMarqueeInputDialog(unique_uuid,"Text", 0, ContextCompat.getColor(this, R.color.red), 0 )
            true
        }
        popupMenu.show()
    }

    /**
     * Edits the text element with this uuid, or creates it if no item has that uuid yet. The
     * spinners are preset through getFontSizePosition and getColorPosition, whose positions must
     * match the order of fontSizes and colors below.
     */
    private fun showTextInputDialog(uuid: String, existingText: String?, existingTextSize: Int, existingTextColor: Int, existingBgColor: Int ){
        val dialogView = layoutInflater.inflate(R.layout.dialog_text_input, null)
        val editText = dialogView.findViewById<EditText>(R.id.editText)
        val fontSizeSpinner = dialogView.findViewById<Spinner>(R.id.fontSizeSpinner)
        val fontColorSpinner = dialogView.findViewById<Spinner>(R.id.fontColorSpinner)
        val bgColorSpinner = dialogView.findViewById<Spinner>(R.id.bgColorSpinner)

        // Pre-fill with existing values
        editText.setText(existingText)

        // Setup Font Size Spinner
        val fontSizes = arrayOf("Smaller", "Small", "Medium", "Large", "XLarge", "XXLarge")
        fontSizeSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, fontSizes)
        fontSizeSpinner.setSelection(getFontSizePosition(existingTextSize))

        // Available colors
        val colors = arrayOf("Black", "Blue", "Green", "Magenta", "Red", "White", "Yellow", "Transparent")

        //text colors adapter
        fontColorSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, colors)
        fontColorSpinner.setSelection(getColorPosition(existingTextColor))

        //Text background colors adapter
        bgColorSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, colors)
        bgColorSpinner.setSelection(getColorPosition(existingBgColor))


        // Show Dialog
        AlertDialog.Builder(this)
            .setTitle("Edit Text")
            .setView(dialogView)
            .setPositiveButton("OK") { _, _ ->
                val inputText = editText.text.toString()

                val textSizeStr = fontSizeSpinner.selectedItem.toString()
                // The labels map to sizes in sp, the same table getFontSizePosition reads back:
                // Large gives 26, and 26 reopens the dialog at position 3.
                val textSize = when(textSizeStr){
                    "Smaller" -> 12
                    "Small" -> 16
                    "Medium" -> 20
                    "Large" -> 26
                    "XLarge" -> 40
                    "XXLarge" -> 60
                    else -> 20
                }
                val textColor = getColorFromName(fontColorSpinner.selectedItem.toString())
                val textBackColor = getColorFromName(bgColorSpinner.selectedItem.toString())

                // A new uuid first gets a view at the origin. updateTextView then runs in both
                // cases, so an existing item is rewritten in place and keeps its position.
                val tmpItem = draggableItems.firstOrNull { it.uuid == uuid }
                if (tmpItem==null){
                    addTextView(uuid,inputText, textSize, textColor, textBackColor, 0,0, false)
                }
                updateTextView(uuid, inputText, textSize, textColor, textBackColor, false)
            }
            .setNegativeButton("Cancel", null)
            .setNeutralButton("Delete") { _, _ ->
                val tmpItem = draggableItems.firstOrNull { it.uuid == uuid }
                // For a text never confirmed there is no item and Delete does nothing. Otherwise
                // the view and its record are removed together, so the next save omits it.
                if (tmpItem!=null){
                    binding.root.removeView(tmpItem.textView)
                    draggableItems.remove(tmpItem)
                }
            }
            .show()
    }


    /**
     * Same flow as showTextInputDialog but for marquee elements, with the third spinner picking a
     * speed instead of a background color. The speed is kept as the spinner position and carried
     * in the item's textBackColor field, which is why the click handler passes textBackColor back
     * in as existingSpeed.
     */
    private fun showMarqueeInputDialog(uuid: String, existingText: String?, existingTextSize: Int, existingTextColor: Int, existingSpeed: Int ){
        val dialogView = layoutInflater.inflate(R.layout.dialog_marquee_input, null)
        val editText = dialogView.findViewById<EditText>(R.id.editText)
        val fontSizeSpinner = dialogView.findViewById<Spinner>(R.id.fontSizeSpinner)
        val fontColorSpinner = dialogView.findViewById<Spinner>(R.id.fontColorSpinner)
        val speedSpinner = dialogView.findViewById<Spinner>(R.id.speed)

        // Pre-fill with existing values
        editText.setText(existingText)

        // Setup Font Size Spinner
        val fontSizes = arrayOf("Smaller", "Small", "Medium", "Large", "XLarge", "XXLarge")
        fontSizeSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, fontSizes)
        fontSizeSpinner.setSelection(getFontSizePosition(existingTextSize))

        // Available colors
        val colors = arrayOf("Black", "Blue", "Green", "Magenta", "Red", "White", "Yellow", "Transparent")

        //text colors adapter
        fontColorSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, colors)
        fontColorSpinner.setSelection(getColorPosition(existingTextColor))

        // Preselect the speed
        speedSpinner.setSelection(existingSpeed)


        // Show Dialog
        AlertDialog.Builder(this)
            .setTitle("Edit Marquee")
            .setView(dialogView)
            .setPositiveButton("OK") { _, _ ->
                val inputText = editText.text.toString()

                val textSizeStr = fontSizeSpinner.selectedItem.toString()
                val textSize = when(textSizeStr){
                    "Smaller" -> 12
                    "Small" -> 16
                    "Medium" -> 20
                    "Large" -> 26
                    "XLarge" -> 40
                    "XXLarge" -> 60
                    else -> 20
                }
                val textColor = getColorFromName(fontColorSpinner.selectedItem.toString())
                // This is the position, not the shown label, so the first entry is 0.
                val textSpeed = speedSpinner.selectedItemPosition

                val tmpItem = draggableItems.firstOrNull { it.uuid == uuid }
                if (tmpItem==null){
                    // isMarquee true marks the item so that later clicks reopen this dialog rather
                    // than the text one.
                    addTextView(uuid,inputText, textSize, textColor, textSpeed, 0,0, true)
                }
                // Update existing Text.
                updateTextView(uuid, inputText, textSize, textColor, textSpeed, true)
            }
            .setNegativeButton("Cancel", null)
            .setNeutralButton("Delete") { _, _ ->
                val tmpItem = draggableItems.firstOrNull { it.uuid == uuid }
                if (tmpItem!=null){
                    binding.root.removeView(tmpItem.textView)
                    draggableItems.remove(tmpItem)
                }
            }
            .show()
    }

    /**
     * Finds the item by uuid and copies the values into the record and, where present, into its
     * views; an unknown uuid changes nothing. For text items imageView is null, so only the text
     * view is touched.
     */
    private fun updateTextView(uuid: String, newText: String, textSize: Int, textColor: Int, bgColor: Int, isMarquee:Boolean) {
        val tmpItem = draggableItems.firstOrNull { it.uuid == uuid }
        tmpItem?.let {
            it.text = newText
            it.textSize = textSize
            it.textColor = textColor
            it.textBackColor = bgColor
            if (it.imageView!=null){
                it.imageView!!.setBackgroundColor(bgColor)
            }
            // Set again on each edit, so the flag follows whichever dialog was confirmed last.
            it.isMarquee = isMarquee
            if (it.textView!=null){
                it.textView!!.text = newText
                it.textView!!.setTextSize(textSize.toFloat())
                it.textView!!.setTextColor(textColor)
                it.textView!!.setBackgroundColor(bgColor)
            }
        }
    }

    /**
     * Turns a spinner label into a color int; an unrecognised label falls back to yellow.
     */
    private fun getColorFromName(colorName: String): Int {
        return when (colorName) {
            "Magenta" -> ContextCompat.getColor(this, R.color.magenta)
            "Yellow" -> ContextCompat.getColor(this, R.color.yellow)
            "Transparent" -> ContextCompat.getColor(this, R.color.transparent)
            "Red" -> ContextCompat.getColor(this, R.color.red)
            "Blue" -> ContextCompat.getColor(this, R.color.blue)
            "Black" -> ContextCompat.getColor(this, android.R.color.black)
            "Green" -> ContextCompat.getColor(this, R.color.green)
            "White" -> ContextCompat.getColor(this, android.R.color.white)
            else -> ContextCompat.getColor(this, R.color.yellow)
        }
    }

    /**
     * Inverse of getColorFromName, giving the index in the colors array, from black at 0 to
     * transparent at 7. Branches are compared in order, and any color not listed opens the spinner
     * at 6, yellow.
     */
    private fun getColorPosition(color: Int): Int {
        return when(color){
            ContextCompat.getColor(this, android.R.color.black) -> 0
            ContextCompat.getColor(this, R.color.blue) -> 1
            ContextCompat.getColor(this, R.color.green) -> 2
            ContextCompat.getColor(this, R.color.magenta) -> 3
            ContextCompat.getColor(this, R.color.red) -> 4
            ContextCompat.getColor(this, R.color.white) -> 5
            ContextCompat.getColor(this, R.color.yellow) -> 6
            ContextCompat.getColor(this, R.color.transparent) ->7
            else -> 6
        }
    }
    /**
     * Inverse of the size table in the dialogs. Any other value, such as the 0 used for a new text
     * or the 18 default of SerializableDraggableItem, selects position 1, Small.
     */
    private fun getFontSizePosition(textSize: Int): Int {
        return when(textSize){
            12 -> 0
            16 -> 1
            20 -> 2
            26 -> 3
            40 -> 4
            60 -> 5
            else -> 1
        }
    }

    /**
     * Creates the TextView at (x, y), adds it to the root, registers a DraggableItem for it and
     * makes it draggable. Used both for new elements and when rebuilding saved ones.
     */
    private fun addTextView(uuid: String,text: String, textSize: Int, textColor: Int, textBackColor: Int, x: Int, y: Int, isMarquee: Boolean) {
        val textView = TextView(this).apply {
            this.text = text
            this.textSize = textSize.toFloat()
            setTextColor(textColor)
            setBackgroundColor(textBackColor)
            setPadding(5, 5, 5, 5)
            this.x = x.toFloat()
            this.y = y.toFloat()
            isClickable = true
            isFocusable = true
            maxLines = 1
            setOnClickListener {
                // The item is looked up at click time so the dialog opens with current values, not
                // the ones captured when the view was made. The captured values are only a
                // fallback when no record is found.
                val tmpItem = draggableItems.firstOrNull { it.uuid == uuid }
                if (tmpItem==null){
                    showTextInputDialog(uuid, text, textSize, textColor, textBackColor)
                }else{
                    if(tmpItem.isMarquee){
                        showMarqueeInputDialog(tmpItem.uuid, tmpItem.text, tmpItem.textSize, tmpItem.textColor, tmpItem.textBackColor)
                    }else{
                        showTextInputDialog(tmpItem.uuid, tmpItem.text, tmpItem.textSize, tmpItem.textColor, tmpItem.textBackColor)
                    }

                }

            }

        }
        binding.root.addView(textView)
        // Raises the text above any image views already in the root.
        textView.bringToFront()
        val draggableItem = DraggableItem(uuid, textView, null, text, x = x, y = y, textColor=textColor, textBackColor=textBackColor, textSize=textSize, isMarquee=isMarquee)
        draggableItems.add(draggableItem)
        enableDrag(textView, draggableItem)
    }

    /**
     * Decodes the file, scales it to fit imageWidth x imageHeight and shows it in an ImageView of
     * exactly that box at (x, y). If the file can't be decoded nothing is added, so on reload a
     * missing image loses its record and the next save drops it.
     */
    private fun addImageView(uuid: String, imagePath: String, imageWidth: Int, imageHeight: Int,  x: Int, y: Int) {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        var bitmap = BitmapFactory.decodeFile(imagePath, options)
        if (bitmap == null){
            Log.e("Watermark","bitmap is null.")
            return;
        }
        bitmap = resizeBitmapKeepAspectRatio(bitmap, imageWidth, imageHeight)

        val imageView = ImageView(this).apply {
            // The box, not the bitmap, sets the view's size; updateImageSize later changes only
            // these params.
            layoutParams = LinearLayoutCompat.LayoutParams(imageWidth, imageHeight)
            setImageDrawable(BitmapDrawable(this.resources, bitmap))
            this.x = x.toFloat()
            this.y = y.toFloat()
            setBackgroundColor(Color.TRANSPARENT)
            isClickable = true
            isFocusable = true
            setOnClickListener {
                // Looked up at click time, so the dialog sees the current size after earlier
                // edits.
                val tmpItem = draggableItems.firstOrNull { it.uuid == uuid }
                tmpItem?.let {
                    showImageEditDialog(tmpItem.filePath, tmpItem.imageWidth, tmpItem.imageHeight, it.uuid)
                }
            }
        }
        binding.root.addView(imageView)

        val draggableItem = DraggableItem(uuid, null, imageView, filePath = imagePath, x = x, y = y, imageWidth=imageWidth, imageHeight=imageHeight, isMarquee = false)
        draggableItems.add(draggableItem)
        enableDrag(imageView, draggableItem)
        //Keep text views in the front always.
        draggableItems.forEach{
            it.textView?.bringToFront()
        }
    }

    /**
     * Makes the view follow the finger. For example, a view at x 100 touched at raw x 300 gives dX
     * -200; when the finger reaches 350 the view moves to 150, keeping the grab point under the
     * finger.
     */
    private fun enableDrag(view: View, draggableItem: DraggableItem) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dX = v.x - event.rawX
                    dY = v.y - event.rawY
                    // Returning true consumes the touch, so the view's click listener no longer
                    // fires on its own; ACTION_UP below calls performClick instead.
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val newX = (event.rawX + dX).toInt()
                    val newY = (event.rawY + dY).toInt()
                    // A zero-length animation moves the view at once.
                    v.animate()
                        .x(newX.toFloat())
                        .y(newY.toFloat())
                        .setDuration(0)
                        .start()
                    // The record takes the position as truncated ints, and this is what onPause
                    // saves.
                    draggableItem.x = newX;
                    draggableItem.y = newY;
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // A short touch counts as a click
                    if (event.eventTime - event.downTime < 200) {
                        // The test is on time only, so a drag shorter than 200 ms also opens the
                        // edit dialog.
                        v.performClick()
                    }
                    true
                }
                else -> true
            }
        }
    }

    /**
     * Copies the content behind uri into the cache directory and returns the new file, or null if
     * the resolver gives no stream. The name always gets .jpg appended, whatever the content type.
     */
    private fun copyFileToInternalStorage(context: Context, uri: Uri, fileName: String): File? {
        val inputStream = context.contentResolver.openInputStream(uri) ?: return null
        // Keep only the last path segment so the copy stays inside the cache directory
        val outputFile = File(context.cacheDir, File(fileName + ".jpg").name)
        // use closes both streams even if the copy throws.
        inputStream.use { input ->
            FileOutputStream(outputFile).use { outputStream ->
                input.copyTo(outputStream)
            }
        }
        return outputFile
    }
    /**
     * Returns the display name of the content, or an empty string if the query gives no cursor, no
     * row or no such column. Only the display name column is read.
     */
    private fun getFileNameFromUri(uri: Uri): String {
        var fileName = ""
        val cursor = contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA, OpenableColumns.DISPLAY_NAME), null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (columnIndex != -1) {
                    fileName = it.getString(columnIndex)
                }
            }
        }
        return fileName
    }

    /**
     * Scales the longer side to its limit and lets the other follow the ratio; a square counts as
     * taller. With a 200x200 limit, a 400x300 bitmap becomes 200x150 and a 300x600 one becomes
     * 100x200. The shorter side is not checked against its own limit, and smaller bitmaps are
     * scaled up.
     */
    private fun resizeBitmapKeepAspectRatio(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        val aspectRatio = originalWidth.toFloat() / originalHeight.toFloat()

        val newWidth: Int
        val newHeight: Int

        if (originalWidth > originalHeight) {
            newWidth = maxWidth
            newHeight = (newWidth / aspectRatio).toInt()
        } else {
            newHeight = maxHeight
            newWidth = (newHeight * aspectRatio).toInt()
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }
    /**
     * Shows the image at a 256 preview size, with its current box in two fields. OK applies the
     * new box through updateImageSize, and a field that doesn't parse as an integer keeps its old
     * value.
     */
    private fun showImageEditDialog(fileName: String, existingWidth: Int, existingHeight: Int, uuid: String) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_image_edit, null)
        val imageView = dialogView.findViewById<ImageView>(R.id.imageView)
        val widthEditText = dialogView.findViewById<EditText>(R.id.widthEditText)
        val heightEditText = dialogView.findViewById<EditText>(R.id.heightEditText)

        // Set the image resource
        var bitmap = BitmapFactory.decodeFile(fileName)
        imageView.setImageBitmap(resizeBitmapKeepAspectRatio(bitmap,256, 256))

        // Set the existing width and height values
        widthEditText.setText(existingWidth.toString())
        heightEditText.setText(existingHeight.toString())

        AlertDialog.Builder(this)
            .setTitle("Edit Image")
            .setView(dialogView)
            .setPositiveButton("OK") { _, _ ->
                val newWidth = widthEditText.text.toString().toIntOrNull() ?: existingWidth
                val newHeight = heightEditText.text.toString().toIntOrNull() ?: existingHeight
                updateImageSize(uuid, newWidth, newHeight)
            }
            .setNegativeButton("Cancel", null)
            .setNeutralButton("Delete") { _, _ ->
                val tmpItem = draggableItems.firstOrNull { it.uuid == uuid }
                if (tmpItem!=null){
                    // Removes the view and its record; this does not delete the cached file.
                    binding.root.removeView(tmpItem.imageView)
                    draggableItems.remove(tmpItem)
                }
            }
            .show()
    }
    /**
     * Changes only the record and the view's layout size. The bitmap keeps the size it was scaled
     * to when the view was made, and the ImageView fits it into the new box.
     */
    private fun updateImageSize(uuid: String, width: Int, height: Int) {
        val tmpItem = draggableItems.firstOrNull { it.uuid == uuid }
        tmpItem?.let {
            it.imageWidth = width
            it.imageHeight = height
            val layoutParams = it.imageView!!.layoutParams
            layoutParams!!.width = width
            layoutParams.height = height
            it.imageView!!.setLayoutParams(layoutParams)
        }
    }

    /**
     * Only the fields of SerializableDraggableItem are stored; the views are rebuilt on load. Each
     * call replaces the whole stored list, and apply() writes asynchronously.
     */
    private fun saveDraggableItems(context: Context, items: List<DraggableItem>) {
        // Convert the items to their serializable form
        val serializableList: List<SerializableDraggableItem> = items.map {
            it.toSerializable()
        }
        val strItems = Gson().toJson(serializableList)
        //store JSON into preference
        val sharedPreferences = context.getSharedPreferences("draggable_items_prefs", Context.MODE_PRIVATE)
        sharedPreferences.edit().putString("draggable_items", strItems).apply()
    }

    /**
     * Runs two passes, all images first and then all texts, so texts are added later and sit above
     * images. The parameter shadows the field, and addImageView and addTextView add fresh records
     * to the field. A text item whose text is blank is not recreated and so is lost at the next
     * save.
     */
    private fun createDraggableViews(context: Context, draggableItems: MutableList<DraggableItem>) {
        draggableItems.forEach{
            if(it.filePath.length>0){
                // Create a draggable ImageView
                addImageView(it.uuid, it.filePath, it.imageWidth, it.imageHeight, it.x, it.y)
            }
        }
        draggableItems.forEach{
            if(it.text.isNotBlank()){
                // Create a draggable TextView
                addTextView(it.uuid, it.text, it.textSize, it.textColor, it.textBackColor, it.x, it.y, it.isMarquee)
            }
        }
    }


    companion object{
        /**
         * The persisted form of DraggableItem, without its views. Every parameter has a default,
         * so Kotlin provides a no-arg constructor and fields missing from the JSON keep these
         * defaults.
         */
        data class SerializableDraggableItem(
            val uuid: String = "",
            val text: String = "",
            val filePath: String = "",
            val x: Int = 0,
            val y: Int = 0,
            val textColor: Int = 4,
            val textBackColor: Int = 6,
            val textSize: Int = 18,
            val imageWidth: Int = 100,
            val imageHeight: Int = 100,
            val marqueeLocation: Int = 50,
            val isMarquee: Boolean = false
        )
        /**
         * Arguments are positional, so they rely on DraggableItem's parameter order. Both views
         * start null until addTextView or addImageView creates them.
         */
        fun SerializableDraggableItem.toDraggableItem() = DraggableItem(
            uuid,null,null, text, filePath,  x,  y,  textColor,  textBackColor,  textSize,  imageWidth,  imageHeight,  marqueeLocation,  isMarquee
        )
        fun DraggableItem.toSerializable() = SerializableDraggableItem(
            uuid, text, filePath, x, y, textColor, textBackColor, textSize, imageWidth, imageHeight, marqueeLocation, isMarquee
        )
        /**
         * Reads the list saved by saveDraggableItems; with nothing stored, the default "[]" yields
         * an empty list. The TypeToken keeps the element type, which the generic List would
         * otherwise lose at runtime.
         */
        fun loadDraggableItems(context: Context): List<DraggableItem> {
            val sharedPreferences = context.getSharedPreferences("draggable_items_prefs", Context.MODE_PRIVATE)
            val strItems = sharedPreferences.getString("draggable_items", "[]")
            return Gson().fromJson<List<SerializableDraggableItem>>(strItems, object : TypeToken<List<SerializableDraggableItem>>() {}.type
            )
                .map{
                    it.toDraggableItem()
                }
        }
    }

}
