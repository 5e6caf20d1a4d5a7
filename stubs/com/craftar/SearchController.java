// Stand-in for the CraftAR search controller: searches the camera frames the finder hands it.
package com.craftar;

public interface SearchController {
    void onPreviewFrame(byte[] nv21Frame, int width, int height);
}
