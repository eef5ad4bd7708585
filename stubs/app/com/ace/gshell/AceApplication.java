// Stand-in for the protection shell's application class: a plain android.app.Application that
// does nothing of its own.
package com.ace.gshell;

import android.app.Application;

public class AceApplication extends Application {
}
