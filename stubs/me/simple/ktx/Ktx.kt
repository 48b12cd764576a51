// Stand-in for the me.simple.ktx extensions, which no registry serves: toasts, view visibility,
// clearing an EditText and dp to px with the system display density.
package me.simple.ktx

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.EditText
import android.widget.Toast

fun Context.toast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()

@JvmName("toastIn")
fun toast(context: Context, resId: Int) = context.toast(resId)

fun EditText.clearText() = setText("")

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Float.getDp(): Float = this * Resources.getSystem().displayMetrics.density

val Int.dp: Int
    @JvmName("dpOf") get() = getDp()

val Float.dp: Float
    @JvmName("dpOf") get() = getDp()
