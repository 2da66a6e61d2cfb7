/*
 * Speaks the text of the given view and plays a short squeeze animation on the play cover. Front
 * and custom-word modes use the deck's speakFront setting with side 1. Back and custom-translation
 * modes use speakBack with side 2.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.TextView;

import app.study.data.DeckInfo;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class SpeakClickListener implements View.OnClickListener
{

    public final StudyFragment host;
    public final TextView textView;

    public SpeakClickListener(StudyFragment host, TextView textView)
    {

        this.host = host;
        this.textView = textView;
    }

    @Override
    public void onClick(View v)
    {
        Thread thread;
        // Deck info is loaded with -1 as the deck id, and the deckId it returns is forwarded to
        // the speech thread.
        DeckInfo deckInfo = AppHelpers.loadDeckInfo(host.getContext(), -1L);
        MainActivity activity = (MainActivity) host.getActivity();
        // A tap during speech stops it and then starts the new text at once, so each tap restarts
        // speaking.
        if (activity.speechManager.isSpeaking())
            activity.speechManager.stopEngines();
        // The thread object comes from the speech manager and is started here; no thread starts in
        // any other mode.
        if (host.mode == StudyFragment.MODE_FRONT || host.mode == StudyFragment.MODE_CUSTOM_WORD) {
            thread = activity.speechManager.chooseSpeakThread(textView.getText().toString(), deckInfo.speakFront, 1, deckInfo.deckId);
            thread.start();
        } else if (host.mode == StudyFragment.MODE_BACK || host.mode == StudyFragment.MODE_CUSTOM_TRANSLATION) {
            thread = activity.speechManager.chooseSpeakThread(textView.getText().toString(), deckInfo.speakBack, 2, deckInfo.deckId);
            thread.start();
        }
        // The 100 ms squeeze runs on every tap, even in a mode that starts no speech.
        extras.anim.effects.builder.AnimationBuilder animation = effects.view.animation.AnimationFactory.createBuilder();
        animation.type = effects.view.animation.AnimationFactory.AnimationType.SQUEEZE;
        animation.duration = 100L;
        animation.createAnimator(host.playPauseCover).start();
    }

}
