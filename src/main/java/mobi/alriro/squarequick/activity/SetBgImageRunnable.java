/*
 * Pushes the activity's current bgBitmap into its sizeView when run, reading both fields at run
 * time rather than at construction.
 */
package mobi.alriro.squarequick.activity;

class SetBgImageRunnable implements Runnable {
    private final TemplateSquareActivity activity;

    SetBgImageRunnable(TemplateSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sizeView.setBgImageBitmap(activity.bgBitmap);
    }
}
