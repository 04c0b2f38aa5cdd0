/*
 * Key handler for StreamingBrowseActivity that moves focus between the grid, the search field and
 * the category list. Mode 0 serves the grid: at the top row and left column it hands focus out of
 * the grid, and DPAD center or Enter opens the selected series. The other mode sends down and
 * Enter to the grid, or to the category list when the grid is empty, and sends left to the
 * category list. Only key-down events are acted on; key-up is never consumed.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.vellenix.tv.StreamingBrowseActivity;

public final class StreamingKeyListener implements View.OnKeyListener {
    public final StreamingBrowseActivity activity;

    public final int mode;

    public StreamingKeyListener(StreamingBrowseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {

        boolean consumido = false;

        switch (mode){

            case 0:

                int zeroValue = StreamingBrowseActivity.zeroValue;
                // Action 0 is KeyEvent.ACTION_DOWN; for any other action the method returns false.
                if (event.getAction() == 0) {
                    switch (keyCode) {
                        // Key code 19 is DPAD up.
                        case 19: {
                            // up from the first row moves to the search field
                            GridView grid = this.activity.grid;
                            int numColumns = grid.getNumColumns();
                            int selectedPosition = grid.getSelectedItemPosition();
                            // With 5 columns, positions 0 to 4 form the first row, so pressing up
                            // at position 3 moves focus to edtSearch. At position 7 the key is not
                            // consumed, and the GridView moves up by itself. With no selection
                            // (-1) the key is not consumed either.
                            if (selectedPosition >= 0 && selectedPosition < numColumns) {
                                consumido = true;
                                this.activity.edtSearch.requestFocus();
                            }
                            break;
                        }
                        // Key code 21 is DPAD left.
                        case 21: {
                            // left from the first column moves to the category list
                            GridView grid = this.activity.grid;
                            // With 5 columns, position 10 is column 0 and goes to the category
                            // list, while position 12 is column 2 and is left to the grid. With no
                            // selection, -1 % 5 is -1, so the key is not consumed.
                            int column = grid.getSelectedItemPosition() % grid.getNumColumns();
                            if (column == 0) {
                                consumido = true;
                                this.activity.categoryList.requestFocus();
                            }
                            break;
                        }
                        // Key codes 66 and 23 are Enter and DPAD center.
                        case 66:
                        case 23: {
                            int selectedPosition = this.activity.grid.getSelectedItemPosition();
                            if (selectedPosition >= 0) {
                                consumido = true;
                                this.activity.openSeries(selectedPosition);
                            }
                            break;
                        }
                    }

                    return consumido;
                }

                return consumido;

            default:
            // The default label falls through to case 1, so every mode other than 0 uses these
            // rules.
            case 1:

                int zeroValuea = StreamingBrowseActivity.zeroValue;
                if (event.getAction() == 0) {
                    switch (keyCode) {
                        // Key code 20 is DPAD down. Down and Enter go to the grid when it has
                        // items, otherwise to the category list, and the key is consumed either
                        // way.
                        case 20:
                        case 66:
                            if (this.activity.grid.getCount() > 0) {
                                this.activity.grid.requestFocus();
                            } else {
                                this.activity.categoryList.requestFocus();
                            }
                            consumido = true;
                            break;
                        // Left always jumps to the category list, whatever the grid holds.
                        case 21:
                            this.activity.categoryList.requestFocus();
                            consumido = true;
                            break;
                        default:
                            consumido = false;
                            break;
                    }
                }
                break;
        }

        return consumido;
    }
}
