/*
 * Exercises the shared UI widgets under Robolectric, one behaviour per test. The widgets covered
 * are a filterable list adapter, a bind DSL, a table layout, bottom sheets, custom-drawn bars, a
 * picker and a rating polygon, collapsing and wrapping layouts, a watermark, a photo grid and a
 * keyboard observer. Drawing checks either render into bitmaps and read pixels, or hand
 * RecordingCanvas to draw so they can inspect what was drawn. Tests that read pixels or wrapped
 * text use native graphics. Filtering runs asynchronously, so filter polls for its completion
 * callback while idling the main looper.
 */
package com.quaroza.stock.ui

import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.drawable.BlackGradientDrawableWrapper
import com.quaroza.stock.ui.imagePicker.imagePicker.PhotoController
import com.quaroza.stock.ui.keyboard.KeyboardVisibilityObserver
import base.stock.tools.Volatiles
import com.quaroza.common.ui.R
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import com.quaroza.stock.ui.quote.BottomSheetListView
import com.quaroza.stock.ui.quote.PriceFloatBar
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.CollapsingLayout
import com.quaroza.stock.ui.widget.HedgingBar
import com.quaroza.stock.ui.widget.NumberPicker
import com.quaroza.stock.ui.widget.PolygonRatingView
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.WaterMask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StockWidgetsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theListAdapterReplacesAndFiltersItsRows() {
        val adapter = MyArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
        adapter.addAll(listOf("apple", "banana"))
        // The earlier "apple" and "banana" are cleared, so only the three new items remain.
        adapter.addAllAfterClear(listOf("cherry", "big apple", "avocado"))
        assertEquals(listOf("cherry", "big apple", "avocado"), adapter.list)

        // A prefix matches the start of the text or of any word in it; an empty one restores all.
        filter(adapter, "ap")
        // "ap" keeps "big apple" through its second word, but not "avocado" or "cherry".
        assertEquals(listOf("big apple"), adapter.list)
        filter(adapter, "")
        assertEquals(3, adapter.count)

        // A null list empties the adapter.
        adapter.set(null)
        assertEquals(0, adapter.count)
    }

    /** Filters run on a worker thread and publish on the main one. */
    private fun filter(adapter: MyArrayAdapter<String>, text: String) {
        // done is set by the completion listener, which only runs when the main looper is idled.
        var done = false
        adapter.filter.filter(text) { done = true }
        // This allows at most 200 rounds of 10 ms each, about two seconds, for the worker thread
        // before the check fails.
        repeat(200) {
            if (done) return
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        throw AssertionError("filter did not finish")
    }

    @Test
    fun bindingARowRunsEveryBindOfItsSubtreeInOrder() {
        val seen = mutableListOf<String>()
        // child shares row's bindEvents list, so binding the row also runs the binds registered
        // through child.
        val row = DslBindableInflater<String>(LinearLayout(context), ArrayList())
        val child = DslBindableInflater(LinearLayout(context), row.bindEvents)
        row.onBind { seen.add("row:$it") }
        child.onBind { seen.add("child:$it") }
        row.onBindIndexed { item, index -> seen.add("$item@$index") }

        // The three binds run in the order they were registered, and the indexed one receives 3 as
        // its index.
        row.bind("AAPL", 3)
        assertEquals(listOf("row:AAPL", "child:AAPL", "AAPL@3"), seen)
    }

    @Test
    fun aTableGivesFixedRowsAndColumnsTheirSizeAndSharesTheRest() {
        // The table has 2 rows and 3 columns and six plain children, filled row by row, so child 3
        // opens the second row.
        val table = TableBorderLayout(context)
        table.setRowColCount(2, 3)
        repeat(6) { table.addView(View(context)) }
        table.setFixedColWidth(0, 50)
        table.setFixedRowHeight(1, 40)
        table.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // 350 minus the fixed column's 50 leaves 300, which is split 150 and 150 over the other
        // two columns.
        assertEquals(listOf(50, 150, 150), (0 until 3).map { table.getChildAt(it).measuredWidth })
        assertEquals(40, table.getChildAt(3).measuredHeight)
        // With an unspecified height, the empty first row adds nothing, so the table is exactly
        // the fixed row's 40 high.
        assertEquals(40, table.measuredHeight)
    }

    /** A bottom sheet's choice list longer than the sheet keeps the drag while it rests at its top. */
    @Test
    fun aLongBottomSheetListAtItsTopCanScrollDown() {
        val list = BottomSheetListView(context, null)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, (1..50).map { "Choice $it" })
        val size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)
        // Fifty rows overflow a 300 px list that has been measured and laid out at its top
        // position.
        list.measure(size, size)
        list.layout(0, 0, 300, 300)
        assertTrue(list.canScrollVertically(list))
    }

    @Test
    fun aMessageSheetShownAsNotCancelableStaysOnBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The second argument, false, is the one the test treats as not cancelable. Idling lets
        // the fragment commit before the dialog is looked up.
        MessageBottomSheet.showMessage(activity, false, "Confirm", "Answer this first", "OK", null, null, null)
        ShadowLooper.idleMainLooper()
        // single fails unless exactly one DialogFragment was added.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireDialog()
        sheet.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(sheet.isShowing)
    }

    @Test
    fun aGradientWrapperWithEmptyBoundsDrawsNothing() {
        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        // The wrapper is never given bounds, so the fresh, fully transparent bitmap keeps 0 at its
        // centre instead of turning red.
        BlackGradientDrawableWrapper(ColorDrawable(Color.RED)).draw(Canvas(bitmap))
        assertEquals(0, bitmap.getPixel(5, 5))
    }

    /** Records where circles fall and which paint styles paths and lines use, in order. */
    private class RecordingCanvas : Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
        val circleXs = mutableListOf<Float>()
        val styles = mutableListOf<Paint.Style>()
        /**
         * Only these overloads are recorded. Other draw calls still paint the backing 400x300
         * bitmap.
         */
        override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { circleXs.add(cx) }
        override fun drawPath(path: Path, paint: Paint) { styles.add(paint.style) }
        override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) { styles.add(paint.style) }
        val texts = mutableListOf<String>()
        /**
         * Only the String overload of drawText is captured.
         */
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts.add(text) }
    }

    /** Both bar ends stop at the right padding, as the segment lengths assume. */
    @Test
    fun aHedgingBarKeepsItsRightCapOutOfThePadding() {
        val bar = HedgingBar(context, null)
        bar.setPadding(0, 0, 20, 0)
        for (left in listOf(30f, 0f)) {
            bar.leftValue = left
            bar.rightValue = 20f
            // A height spec of 0 is UNSPECIFIED, so the bar picks its own height. Both a nonzero
            // and a zero left value are checked.
            bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0)
            bar.layout(0, 0, 200, bar.measuredHeight)
            val canvas = RecordingCanvas()
            bar.draw(canvas)
            // The right padding of 20 puts the content edge at 180, and a cap's centre sits half
            // the bar's height inside it. For example, a 20 px bar has its rightmost circle at
            // 170.
            assertEquals(180 - bar.measuredHeight / 2f, canvas.circleXs.max(), 0.01f)
        }
    }

    /** New values on a drawn bar of the same size ask for a redraw. */
    @Test
    fun aHedgingBarRedrawsForNewValues() {
        val bar = HedgingBar(context, null)
        // Laying out and drawing first clears the dirty state, so only the new value at the same
        // size can set it again.
        bar.layout(0, 0, 200, 20)
        bar.draw(Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)))
        bar.leftValue = 30f
        assertTrue(bar.isDirty)
    }

    /** New data on a drawn price bar asks for a redraw. */
    @Test
    fun aPriceBarRedrawsForNewData() {
        val bar = PriceFloatBar(context)
        bar.layout(0, 0, 300, 60)
        bar.draw(Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)))
        // The same check for setData on a price bar that has already been drawn.
        bar.setData(PriceFloatBar.PriceFloatData(10.0, 40.0, 15.0, 25.0, 20.0, "L", "R", "", null))
        assertTrue(bar.isDirty)
    }

    @Test
    fun aNumberPickerDrawsAfterItsTextSizeChanges() {
        val picker = NumberPicker(context).setStartNumber(1).setEndNumber(9)
        picker.measure(0, 0)
        picker.layout(0, 0, picker.measuredWidth, picker.measuredHeight)
        // Text sizes change after layout, and the draw that follows must complete and leave the
        // first number selected.
        picker.setTextSize(30f).setFlagTextSize(20f)
        picker.draw(Canvas(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888)))
        assertEquals(1, picker.currentNumber)
    }

    /** A new text colour keeps the fading shades over the outer rows, so they don't turn black. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNumberPickerKeepsItsShadesAfterItsTextColorChanges() {
        val picker = NumberPicker(context).setStartNumber(1).setEndNumber(9)
        picker.measure(0, 0)
        picker.layout(0, 0, picker.measuredWidth, picker.measuredHeight)
        picker.setTextColor(Color.RED)
        val bitmap = Bitmap.createBitmap(picker.measuredWidth, picker.measuredHeight, Bitmap.Config.ARGB_8888)
        picker.draw(Canvas(bitmap))
        // With real pixels, the top-left corner lies under an outer row's shade, which stays white
        // after the colour change.
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0))
    }

    /** A new step rebuilds the numbers the rows show. */
    @Test
    fun aNumberPickerShowsTheNumbersOfANewStep() {
        // No start is set, and with a step of 5 the drawn texts come out as 0, 5 and 10.
        val picker = NumberPicker(context).setEndNumber(10)
        picker.measure(0, 0)
        picker.layout(0, 0, picker.measuredWidth, picker.measuredHeight)
        picker.setStep(5)
        val canvas = RecordingCanvas()
        picker.draw(canvas)
        assertEquals(setOf("0", "5", "10"), canvas.texts.toSet())
    }

    /** Expanding measures the child at the layout's width, so its wrapped lines count. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anExpandedLayoutShowsAllTheLinesOfItsText() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val layout = CollapsingLayout(activity)
        val text = TextView(activity).apply { text = "word ".repeat(80) }
        layout.addView(text)
        activity.setContentView(layout, ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Half the content is shown while collapsed. Idling then applies the default collapsed
        // state before expanding.
        layout.fraction = 0.5f
        layout.setDefaultCollapse(true)
        ShadowLooper.idleMainLooper()
        layout.collapse(false)
        // One second of idling lets the expansion finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0)
        // The expected height is that of the 80-word text wrapped at exactly 200 px, with its
        // height unspecified.
        assertEquals(text.measuredHeight, layout.height)
    }

    /** The pager takes the height of the page it shows, though its children are not in page order. */
    @Test
    fun aWrappingPagerTakesTheHeightOfTheShownPage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val pager = WrapContentViewPager(activity)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 5
            override fun isViewFromObject(view: View, page: Any) = view === page
            // Each page is 100 plus 10 per position, so position 3 is 130.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                View(activity).apply { minimumHeight = 100 + 10 * position }.also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)
        }
        activity.setContentView(pager, ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT))
        ShadowLooper.idleMainLooper()
        pager.currentItem = 3
        ShadowLooper.idleMainLooper()
        // The pager's own layout height follows the shown page's 130 rather than another child's
        // height.
        assertEquals(130, pager.layoutParams.height)
    }

    /** The outer ring's fill goes under the inner rings and spokes. */
    @Test
    fun aRatingPolygonFillsItsOuterRingBeforeTheLines() {
        // The divide attribute is set to 5. The view is laid out without being measured.
        val attrs = Robolectric.buildAttributeSet().addAttribute(base.stock.R.attr.divide, "5").build()
        val polygon = PolygonRatingView(context, attrs)
        polygon.layout(0, 0, 400, 300)
        val canvas = RecordingCanvas()
        polygon.draw(canvas)
        // The first path or line drawn uses FILL, so nothing stroked comes before the outer ring's
        // fill.
        assertEquals(Paint.Style.FILL, canvas.styles.first())
    }

    /** The watermark background leaves the canvas unrotated for the view's own content. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aWatermarkBackgroundLeavesTheCanvasUnrotated() {
        val view = View(context)
        WaterMask.getInstance().show("watermark", view)
        view.layout(0, 0, 300, 400)
        val canvas = Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        // After drawing, the canvas matrix is back to identity.
        assertTrue(canvas.matrix.isIdentity)
    }

    /** Each row of an album's cursor becomes a cell of the photo grid. */
    @Test
    fun aLoadedAlbumFillsThePhotoGrid() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val grid = RecyclerView(activity)
        val photos = PhotoController()
        // The pager's grid is attached here. The numeric and boolean arguments are passed as
        // given.
        photos.onCreate(activity, grid, 4, 9, true, null, null, null)
        // Each cursor row stands for one photo, read from the ID, name, path and date-taken
        // columns.
        val rows = MatrixCursor(arrayOf("_id", "_display_name", "_data", "datetaken"))
        rows.addRow(arrayOf(42L, "a.jpg", "/sdcard/a.jpg", 0L))
        rows.addRow(arrayOf(43L, "b.jpg", "/sdcard/b.jpg", 0L))
        photos.onLoadFinished(null, rows)
        // Two rows give two cells.
        assertEquals(2, grid.adapter!!.itemCount)
    }

    /** In Singapore a soft keyboard opened on an observed page, after its first layout, shows the security note. */
    @Test
    fun anObservedPageWarnsWhenTheKeyboardOpens() {
        // The location is saved first and restored before the assertion, so a failing assertion
        // does not leave "SGP" set for later tests.
        val location = Volatiles.getLocation()
        Volatiles.setLocation("SGP")
        // The activity class is registered and the observer initialised before the activity
        // starts, so its window is watched from the beginning.
        KeyboardVisibilityObserver.getInstance().observe(AppCompatActivity::class.java)
        KeyboardVisibilityObserver.getInstance().init(context)
        // visible attaches the window, and idling completes its first layout before the display
        // shrinks.
        val decor = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get().window.decorView
        ShadowLooper.idleMainLooper()
        // The keyboard covers the lower 300 px of the window's 470.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170)
        // A global layout is dispatched by hand so the observer measures again after the height
        // change.
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        ShadowLooper.idleMainLooper()
        Volatiles.setLocation(location)
        assertEquals(context.getString(R.string.common_for_security_reasons_you_may), ShadowToast.getTextOfLatestToast())
    }
}
