/*
 * Stand-in for achartengine's chart view, which is not served: a plain View that draws nothing.
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

public class GraphicalView extends View {

    public GraphicalView(Context context) {
        super(context);
    }
}
