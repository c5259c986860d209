/*
 * Sets up the GLSurfaceView with RendererImpl and passes pause and resume on to it. The ES2 flag
 * is static: Application sets it before building this object. The renderer string reads "Not
 * available" until setRendererString replaces it. init must run once before onPause or onResume.
 */
package com.telvavan.tankhero;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

public class GraphicsManager {
    private static boolean mUseES2Context = false;    
    private static String mRendererString = "Not available";
    GLSurfaceView mGLSurfaceView;
    RendererImpl mRenderer;    
    
    public GraphicsManager() {        
        mRenderer = new RendererImpl();
    }
    
    public static String getRendererString() {
        return mRendererString;
    }
    
    public static void setRendererString(String aRendererString) {
        mRendererString = aRendererString;
    }
    
    public static void setUseES2Context(boolean aUseES2Context) {       
        mUseES2Context = aUseES2Context;
    }
    
    public static boolean useES2Context() {
        return mUseES2Context;
    }
        
    public GLSurfaceView getView() {
        return mGLSurfaceView;
    }
    
    public void init(GLSurfaceView aGLSurfaceView) {
        mGLSurfaceView = aGLSurfaceView;        
        // Format, context factory and config chooser are set before setRenderer, which
        // GLSurfaceView requires for the factory and chooser.
        aGLSurfaceView.getHolder().setFormat(PixelFormat.RGB_565);
        aGLSurfaceView.setEGLContextFactory(new ContextFactory());
        aGLSurfaceView.setEGLConfigChooser(new ConfigChooser());
        aGLSurfaceView.setRenderer(mRenderer);
    }
    
    public void onPause() {
        // The view is paused first; the renderer report to FlurryUtil follows.
        mGLSurfaceView.onPause();
        FlurryUtil.flurryEventReportRenderer();
    }
    
    public void onResume() {
        mGLSurfaceView.onResume();
    }    
    
    public void shutdown() {
        
    }
}
