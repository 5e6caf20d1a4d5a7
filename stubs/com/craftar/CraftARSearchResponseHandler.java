// Stand-in for the CraftAR search callbacks: the results for each searched frame.
package com.craftar;

import java.util.ArrayList;

public interface CraftARSearchResponseHandler {
    void searchResults(ArrayList<CraftARResult> results, long searchTimeMillis, int requestCode);

    void searchFailed(CraftARError error, int requestCode);
}
