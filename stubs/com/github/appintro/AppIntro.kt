// Stand-in for the AppIntro library (com.github.appintro), which Maven Central does not serve:
// an activity that shows its slides one at a time, with Skip and Next, then Done on the last one.
package com.github.appintro

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class AppIntroFragment private constructor(
    val title: CharSequence,
    val description: CharSequence,
    val imageDrawable: Int,
    val backgroundDrawable: Int
) : Fragment() {
    companion object {
        fun newInstance(
            title: CharSequence,
            description: CharSequence,
            imageDrawable: Int,
            backgroundDrawable: Int
        ) = AppIntroFragment(title, description, imageDrawable, backgroundDrawable)
    }
}

sealed class AppIntroPageTransformerType {
    class Parallax : AppIntroPageTransformerType()
}

open class AppIntro2 : AppCompatActivity() {
    private val slides = ArrayList<AppIntroFragment>()

    fun addSlide(fragment: Fragment) {
        // A Fragment of any other type throws ClassCastException, where the library accepts any
        // Fragment.
        slides.add(fragment as AppIntroFragment)
    }

    /** Slides change at once here; the transformer only animates the change in the real library. */
    fun setTransformer(transformer: AppIntroPageTransformerType) {}

    open fun onSkipPressed(currentFragment: Fragment?) {}

    open fun onDonePressed(currentFragment: Fragment?) {}

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // With no slides, the content view that the subclass set stays.
        if (slides.isNotEmpty()) showSlide(0)
    }

    private fun showSlide(index: Int) {
        val slide = slides[index]
        val last = index == slides.size - 1
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        page.gravity = Gravity.CENTER
        page.setBackgroundResource(slide.backgroundDrawable)
        page.addView(ImageView(this).apply { setImageResource(slide.imageDrawable) })
        page.addView(label(slide.title, 28f))
        page.addView(label(slide.description, 16f))
        val skip = Button(this).apply { text = "Skip" }
        skip.setOnClickListener { onSkipPressed(slide) }
        val next = Button(this).apply { text = if (last) "Done" else "Next" }
        // Only these buttons change slides, with no swiping as in the library's pager. Each step
        // replaces the whole content view, so Back finishes the activity from any slide.
        next.setOnClickListener { if (last) onDonePressed(slide) else showSlide(index + 1) }
        page.addView(LinearLayout(this).apply { addView(skip); addView(next) })
        setContentView(page)
    }

    private fun label(text: CharSequence, size: Float) = TextView(this).apply {
        this.text = text
        textSize = size
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }
}
