package cn.melvono.ddll.pages.login

import android.support.v7.app.AppCompatActivity

/**
 * The page of route /login/test; nothing opens it.
 */
class Act : AppCompatActivity()
