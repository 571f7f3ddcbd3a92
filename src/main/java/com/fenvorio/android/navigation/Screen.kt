/*
 * Defines each navigation destination as a sealed singleton holding its route string.
 * Parameterized destinations pair a pattern such as detail/{devoId} with a createRoute that
 * substitutes the value, and the Args keys repeat those placeholder names.
 */
package com.fenvorio.android.navigation

sealed class Screen(val route: String) {
    data object Splash : Screen("splash")
    data object Login : Screen("login")
    data object LoginRegister : Screen("login_register")
    data object Register : Screen("register")
    data object Onboarding : Screen("onboarding")
    data object Devotions : Screen("devotions")
    data object Bookmarks : Screen("bookmarks")
    data object Profile : Screen("profile")
    data object Settings : Screen("settings")
    data object Upgrade : Screen("upgrade")
    data object Unlimited : Screen("unlimited")

    // Parameterized screens
    data object Detail : Screen("detail/{devoId}") {
        /**
         * createRoute("abc") gives "detail/abc", which matches the pattern above.
         */
        fun createRoute(devoId: String) = "detail/$devoId"
    }

    data object Trivia : Screen("trivia/{triviaDay}") {
        fun createRoute(day: Int) = "trivia/$day"
    }

    data object Humor : Screen("humor/{humorDay}") {
        fun createRoute(day: Int) = "humor/$day"
    }

    data object Info : Screen("info/{actionId}") {
        fun createRoute(actionId: Int) = "info/$actionId"
    }

    /**
     * Each key must stay equal to its placeholder in a route pattern.
     */
    object Args {
        const val DEVO_ID = "devoId"
        const val TRIVIA_DAY = "triviaDay"
        const val HUMOR_DAY = "humorDay"
        const val ACTION_ID = "actionId"
    }
}
