/*
 * Holds one composable lambda per field, each built once when the object is initialised and then
 * returned as the same instance on every read. Two fields draw white toolbar icons. The rest call
 * TriviaAnswer or TriviaContent with fixed sample text and no-op callbacks, and differ only in
 * their selection and result arguments. Each field passes composableLambdaInstance its own integer
 * key and false. No state is shared between the fields and no call order is required.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.TriviaModel

object `ComposableSingletons$TriviaScreenKt` {

    /**
     * The description text is looked up through stringResource on each composition, unlike the
     * literal "Share" in the next field.
     */
    internal val `lambda$1177987493` = composableLambdaInstance(
        1177987493, false
    ) @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.signin_login),
            tint = Color.White
        )
    }

    internal val `lambda$2067622513` = composableLambdaInstance(
        2067622513, false
    ) @Composable {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "Share",
            tint = Color.White
        )
    }

    /**
     * The five TriviaAnswer samples step through argument combinations. This first one has
     * correctAnswer -1 with nothing selected; the next two use correctAnswer 0 at index 0, first
     * unselected and then selected.
     */
    internal val `lambda$_156791163` = composableLambdaInstance(
        -156791163, false
    ) @Composable {
        TriviaAnswer(
            text = "In the beginning God created the heavens",
            index = 0,
            correctAnswer = -1,
            selectedAnswer = false,
            showResult = 1,
            onClick = {},
            fontFamily = FontFamily.Default
        )
    }

    internal val `lambda$838193310` = composableLambdaInstance(
        838193310, false
    ) @Composable {
        TriviaAnswer(
            text = "In the beginning God created the heavens",
            index = 0,
            correctAnswer = 0,
            selectedAnswer = false,
            showResult = 1,
            onClick = {},
            fontFamily = FontFamily.Default
        )
    }

    internal val `lambda$_1888125587` = composableLambdaInstance(
        -1888125587, false
    ) @Composable {
        TriviaAnswer(
            text = "In the beginning God created the heavens",
            index = 0,
            correctAnswer = 0,
            selectedAnswer = true,
            showResult = 1,
            onClick = {},
            fontFamily = FontFamily.Default
        )
    }

    /**
     * Index 1 selected with correctAnswer 1 is a matching pick. The following sample selects index
     * 2 against correctAnswer 1, a mismatched pick. Every TriviaAnswer sample keeps showResult at
     * 1.
     */
    internal val `lambda$_1768028470` = composableLambdaInstance(
        -1768028470, false
    ) @Composable {
        TriviaAnswer(
            text = "Moses parted the clouds",
            index = 1,
            correctAnswer = 1,
            selectedAnswer = true,
            showResult = 1,
            onClick = {},
            fontFamily = FontFamily.Default
        )
    }

    internal val `lambda$_894169385` = composableLambdaInstance(
        -894169385, false
    ) @Composable {
        TriviaAnswer(
            text = "Noah built the Tower of Babel",
            index = 2,
            correctAnswer = 1,
            selectedAnswer = true,
            showResult = 1,
            onClick = {},
            fontFamily = FontFamily.Default
        )
    }

    /**
     * Uses the same TriviaModel as the next field. Here selectedAnswer is -1 and showResult is
     * false, while showNext is already true.
     */
    internal val `lambda$1727954848` = composableLambdaInstance(
        1727954848, false
    ) @Composable {
        TriviaContent(
            question = TriviaModel(
                option1 = "Moses",
                option2 = "Noah",
                option3 = "Abraham",
                option4 = "David",
                correctAnswerId = 2,
                question = "Who built the ark according to the Bible?",
                mark = "Genesis 6:14"
            ),
            padding = PaddingValues(0.dp),
            selectedAnswer = -1,
            showResult = false,
            showNext = true,
            fontFamily = FontFamily.Default,
            onAnswerSelected = { _: Int -> }
        )
    }

    /**
     * selectedAnswer is 1 and showResult is true, against correctAnswerId 2 in the model. The
     * onAnswerSelected lambda ignores its Int, so a tap in this sample changes nothing.
     */
    internal val `lambda$715644598` = composableLambdaInstance(
        715644598, false
    ) @Composable {
        TriviaContent(
            question = TriviaModel(
                option1 = "Moses",
                option2 = "Noah",
                option3 = "Abraham",
                option4 = "David",
                correctAnswerId = 2,
                question = "Who built the ark according to the Bible?",
                mark = "Genesis 6:14"
            ),
            padding = PaddingValues(0.dp),
            selectedAnswer = 1,
            showResult = true,
            showNext = true,
            fontFamily = FontFamily.Default,
            onAnswerSelected = { _: Int -> }
        )
    }
}
