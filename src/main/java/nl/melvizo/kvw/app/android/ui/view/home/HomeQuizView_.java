/*
 * Subclass that wires up HomeQuizView's annotated fields. The constructors read the three pixel
 * dimensions. build creates an instance and calls onFinishInflate, which inflates view_home_quiz
 * into it, looks up the child views and then calls init. A view created with build, or inflated
 * from XML, therefore has its child fields set before bind can be used.
 */
package nl.melvizo.kvw.app.android.ui.view.home;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeQuizView_ extends HomeQuizView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeQuizView_(Context context) {
        super(context);
        init_();
    }

    public HomeQuizView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static HomeQuizView build(Context context) {
        // onFinishInflate is called by hand here because a view made with new is not inflated by a
        // LayoutInflater, which would otherwise call it.
        HomeQuizView_ instance = new HomeQuizView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag inflates the layout only once, even if onFinishInflate runs both from build and
        // from the framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_home_quiz,
                    this) ;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is installed for the duration of the constructor, so that
        // registerOnViewChangedListener attaches this view to it. The previous notifier is
        // restored at the end, so other views being built keep their own notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        paddingContentLeft = resources_.getDimensionPixelSize(R.dimen.padding_content_left);
        paddingContentRight = resources_.getDimensionPixelSize(R.dimen.padding_content_right);
        separatorWidth = resources_.getDimensionPixelSize(R.dimen.separator_home_question_answer);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static HomeQuizView build(Context context, AttributeSet attrs) {
        HomeQuizView_ instance = new HomeQuizView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        questionTitle = ((TextView) hasViews.findViewById(R.id.quiz_question_title));
        openQuestionButton = hasViews.findViewById(R.id.quiz_open_question);
        quizAnswers = ((ViewGroup) hasViews.findViewById(R.id.quiz_answers_container));
        // init runs only after all three fields are assigned, because it uses questionTitle and
        // openQuestionButton.
        init();
    }

}
