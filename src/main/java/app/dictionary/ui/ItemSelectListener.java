/*
 * Puts the clicked list entry into a text view and closes the picking dialog.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

    public final class ItemSelectListener implements AdapterView.OnItemClickListener {
        public final TextView textView;
        public final List items;
        public final androidx.appcompat.app.AlertDialog dialog;
      
        public ItemSelectListener(TextView textView, List items, androidx.appcompat.app.AlertDialog dialog) {
            this.textView = textView;
            this.items = items;
            this.dialog = dialog;
        }  

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if(textView != null){
                // Entries must be CharSequences; any other type fails the cast with
                // ClassCastException.
                this.textView.setText((CharSequence)items.get(position));
            }    
            // The dialog closes on every click, even with no text view to fill.
            dialog.dismiss();
        } 
    }
