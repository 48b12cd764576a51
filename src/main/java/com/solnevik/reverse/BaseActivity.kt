/*
 * Open base activity on AppCompatActivity, which the screens here extend.
 */
package com.solnevik.reverse

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
