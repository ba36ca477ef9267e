/*
 * A static, mutable list shared by every user of the class; it starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the fixed channels (level 0), which the channel editor neither moves nor drags.
 */
public class FixedChannelNames {
    public static List<String> items = new ArrayList<>();
}
