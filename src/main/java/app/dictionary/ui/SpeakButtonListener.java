package app.dictionary.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import app.study.data.DeckInfo;
import app.study.data.SpeechManager;
import effects.view.animation.AnimationFactory;
import extras.anim.effects.builder.AnimationBuilder;

/**
 * One click handler serves both test buttons: mode 0 for the front, mode 1 for the back. It plays
 * a 100 ms squeeze on the button, then speaks the test field's text with that side's current
 * engine and deck language.
 */
public final class SpeakButtonListener implements View.OnClickListener {

  public final int mode;
  public final Object voicesDialog;
  public final Object button;
  public final Object activity;
  public final Object testLabel;
  public final Object deck;

  @Override
  public final void onClick(View view) {
    CharSequence text = null;
    switch (mode) {
      case 0: {
        final ImageView frontButton = (ImageView) button;
        AnimationBuilder animation = AnimationFactory.createBuilder();
        animation.type = AnimationFactory.AnimationType.SQUEEZE;
        animation.duration = 100L;
        animation.createAnimator(frontButton).start();
        SpeechManager manager = ((MainActivity) activity).speechManager;
        // The engine is read from the dialog on each click, so an unsaved picker choice is used.
        final int engine = ((VoicesDialog) voicesDialog).frontEngine;
        final TextView frontLabel = (TextView) testLabel;
        String textToSpeak = String.valueOf(frontLabel != null ? frontLabel.getText() : text);
        String speakFront = ((DeckInfo) this.deck).speakFront;
        manager.speak(engine, textToSpeak, speakFront);
        return;
      }
      case 1: {
        final ImageView backButton = (ImageView) button;
        AnimationBuilder animation = AnimationFactory.createBuilder();
        animation.type = AnimationFactory.AnimationType.SQUEEZE;
        animation.duration = 100L;
        animation.createAnimator(backButton).start();
        SpeechManager manager = ((MainActivity) activity).speechManager;
        final int engine = ((VoicesDialog) voicesDialog).backEngine;
        final TextView backLabel = (TextView) testLabel;
        String textToSpeak = String.valueOf(backLabel != null ? backLabel.getText() : text);
        String speakBack = ((DeckInfo) this.deck).speakBack;
        manager.speak(engine, textToSpeak, speakBack);
        return;
      }
      default:
        // Only modes 0 and 1 are valid. Any other value throws on click.
        throw new NullPointerException();
    }
  }


  public SpeakButtonListener(int mode, Object voicesDialog, Object button, Object activity, Object testLabel, Object deck) {
    this.mode = mode;
    this.voicesDialog = voicesDialog;
    this.button = button;
    this.activity = activity;
    this.testLabel = testLabel;
    this.deck = deck;
  }
}
