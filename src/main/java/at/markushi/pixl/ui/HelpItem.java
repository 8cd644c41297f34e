/*
 * Serializable holder for one help page's title, description, image id and finish flag, with a
 * fixed serialVersionUID.
 */
package at.markushi.pixl.ui;

import java.io.Serializable;

/**
 * One help page: its texts, a drawable id for its image, and whether it is the last page (which
 * shows the action that closes the help).
 */
public class HelpItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String description;
    public int image;
    public boolean finish;
}
