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
  public final VoicesDialog voicesDialog;
  public final ImageView button;
  public final MainActivity activity;
  public final TextView testLabel;
  public final DeckInfo deck;

  @Override
  public final void onClick(View view) {
    switch (mode) {
      case 0: {
        final ImageView frontButton = button;
        AnimationBuilder animation = AnimationFactory.createBuilder();
        animation.type = AnimationFactory.AnimationType.SQUEEZE;
        animation.duration = 100L;
        animation.createAnimator(frontButton).start();
        SpeechManager manager = activity.speechManager;
        // The engine is read from the dialog on each click, so an unsaved picker choice is used.
        final int engine = voicesDialog.frontEngine;
        final TextView frontLabel = testLabel;
        String textToSpeak = String.valueOf(frontLabel != null ? frontLabel.getText() : null);
        String speakFront = this.deck.speakFront;
        manager.speak(engine, textToSpeak, speakFront);
        return;
      }
      case 1: {
        final ImageView backButton = button;
        AnimationBuilder animation = AnimationFactory.createBuilder();
        animation.type = AnimationFactory.AnimationType.SQUEEZE;
        animation.duration = 100L;
        animation.createAnimator(backButton).start();
        SpeechManager manager = activity.speechManager;
        final int engine = voicesDialog.backEngine;
        final TextView backLabel = testLabel;
        String textToSpeak = String.valueOf(backLabel != null ? backLabel.getText() : null);
        String speakBack = this.deck.speakBack;
        manager.speak(engine, textToSpeak, speakBack);
        return;
      }
      default:
        // Only modes 0 and 1 are valid. Any other value throws on click.
        throw new NullPointerException();
    }
  }


  public SpeakButtonListener(int mode, VoicesDialog voicesDialog, ImageView button, MainActivity activity, TextView testLabel, DeckInfo deck) {
    this.mode = mode;
    this.voicesDialog = voicesDialog;
    this.button = button;
    this.activity = activity;
    this.testLabel = testLabel;
    this.deck = deck;
  }
}
