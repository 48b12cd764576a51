/*
 * Custom title bar that inflates a fixed layout into itself and exposes its title text and back
 * arrow. Both constructors inflate the layout without attaching it, then add it full width and
 * wrap height. setOnBackListener finds the back icon among those inflated children and finishes
 * the given activity when it is clicked.
 */
package com.solnevik.reverse.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.solnevik.reverse.R

class Toolbar : FrameLayout {

    private val mView: View
    private val mTvTitle: TextView

    constructor(context: Context) : super(context) {
        mView = LayoutInflater.from(context).inflate(R.layout.layout_toolbar, this, false)
        mTvTitle= mView.findViewById(R.id.tv_title)
        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mView = LayoutInflater.from(context).inflate(R.layout.layout_toolbar, this, false)
        mTvTitle= mView.findViewById(R.id.tv_title)
        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setText(text: String) {
        mTvTitle.text = text
    }

    /**
     * Takes a string resource id rather than text, so an Int argument picks this overload.
     */
    fun setText(@StringRes stringRes: Int) {
        mTvTitle.setText(stringRes)
    }

    fun setOnBackListener(activity: Activity) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity.finish()
        }
    }
}
