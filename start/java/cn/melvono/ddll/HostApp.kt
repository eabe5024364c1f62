// The host's part of the start and the tests: under Robolectric there is no dex for ARouter to
// scan, so ARouter's own route cache is seeded before the app's Application starts it. ARouter
// keeps its state in statics, which outlive each test's Application: it is made to start afresh.
package cn.melvono.ddll

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts

class HostApp : App() {

    override fun onCreate() {
        // ARouter reads its cached routes only if the stored version name and code match the
        // app's; otherwise it scans the dex again.
        val info = packageManager.getPackageInfo(packageName, 0)
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, setOf(
                        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app",
                        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi"))
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .commit()
        for (router in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            // The fields are static, so the receiver is null. Both ARouter and _ARouter are reset,
            // or init would be skipped as already done.
            router.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        // Must come last: the seeding and the reset only count if they happen before the app
        // starts ARouter.
        super.onCreate()
    }
}
