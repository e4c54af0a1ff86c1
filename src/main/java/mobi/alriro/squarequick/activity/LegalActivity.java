/*
 * Legal-text screen: it shows activity_legal, finishes when the back control is tapped, and gives
 * three text views the application-wide font from SquareQuickApplication.TextFont.
 */
package mobi.alriro.squarequick.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.squarequick.application.SquareQuickApplication;

public class LegalActivity extends FragmentActivityTemplate {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        findViewById(R.id.seting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView[] t = {
                (TextView) findViewById(R.id.text_1),
                (TextView) findViewById(R.id.text_2),
                (TextView) findViewById(R.id.text_3),
        };
        // Each of the three ids must exist in activity_legal, since a missing view gives null here
        // and setTypeface would throw.
        for (TextView tx : t) {
            tx.setTypeface(SquareQuickApplication.TextFont);
        }
    }
}
