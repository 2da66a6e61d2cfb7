package app.dictionary.ui;

import android.view.View;
import android.widget.TextView;

import app.study.data.DeckInfo;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class SpeakClickListener implements View.OnClickListener
{

    public final WordSummaryDialog host;
    public final TextView textView;

    public SpeakClickListener(WordSummaryDialog host, TextView textView)
    {

        this.host = host;
        this.textView = textView;
    }

    @Override
    public void onClick(View v)
    {
        Thread thread;
        DeckInfo deckInfo = d.b.k.s.a(host.k(), -1L);
        MainActivity activity = (MainActivity) host.g();
        // A running utterance is stopped first so two speak threads never overlap.
        if (activity.backgroundExecutors.isSpeaking())
            activity.backgroundExecutors.stopEngines();
        // Word modes speak with speakFront and argument 1, translation modes with speakBack and 2;
        // any other mode starts no thread but still animates.
        if (host.mode == WordSummaryDialog.MODE_FRONT || host.mode == WordSummaryDialog.MODE_CUSTOM_WORD) {
            thread = activity.backgroundExecutors.chooseSpeakThread(textView.getText().toString(), deckInfo.speakFront, 1, deckInfo.deckId);
            thread.start();
        } else if (host.mode == WordSummaryDialog.MODE_BACK || host.mode == WordSummaryDialog.MODE_CUSTOM_TRANSLATION) {
            thread = activity.backgroundExecutors.chooseSpeakThread(textView.getText().toString(), deckInfo.speakBack, 2, deckInfo.deckId);
            thread.start();
        }
        e.b.a.a_2.a_3 animation = e.b.a.b.a();
        animation.q = e.b.a.b.a_2.SQUEEZE;
        animation.p = 100L;
        animation.a(host.playPauseCover).start();
    }

}
