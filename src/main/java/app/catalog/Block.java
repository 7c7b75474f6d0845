/*
 * Plain holder for one catalog block, filled field by field by Section's JSON parsing.
 */
package app.catalog;

import java.util.ArrayList;

public final class Block {
    public String title = null;
    public String id = null;
    public String dataType = null;
    public ArrayList audioIds = null;
    public ArrayList playlistIds = null;
    public SectionLayout layout = null;
}
