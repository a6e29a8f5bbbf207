/*
 * Renders the map view with OpenGL ES 2.0 through one shader program: textured map tiles, an
 * optional overlay, per-tile coloured geometry with a depth pre-pass, a coloured 3D scene with
 * lines, and per-tile buildings. The gesture methods zoom, orbit and rotate change the live camera
 * fields, and setScene and setOverlay hand over arrays. Each onDrawFrame clamps the camera, copies
 * it into the frame fields, uploads pending data and draws pass by pass. onSurfaceCreated builds
 * the program, looks up its locations, makes the default quad and texture and marks everything for
 * upload again. onSurfaceChanged sets the projection.
 */
package com.dalsanor.railonmap.draw3d;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.dalsanor.railonmap.AppUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer {
	Context context = null;
	 
	
	float[] projMatrix = new float[16];
	float[] mvMatrix = new float[16];
	boolean spinning = true;
	/**
	 * Live camera state, written by the gesture methods and held by clampState to these ranges:
	 * pitch 0 to 90 degrees, yaw 0 to 360, distance -10 to -0.1, pan -5 to 5.
	 */
	float pitch = 25;
	float yaw = 0;
	float distance = -3.5f;
	float heightOffset = -0.05f;
	float panX = 0;
	float panY = 0;
	/**
	 * Each location is -1 until onSurfaceCreated looks it up for the new program.
	 */
	int programId = -1;
	int projMatrixLoc = -1;
	int mvMatrixLoc = -1;
	int colFixLoc = -1;
	int dirLoc = -1;
	int samplerLoc = -1;
	int vertexPosLoc = -1;
	int vertexColorLoc = -1;
	int vertexNormalLoc = -1;
	
	
	float[] vertices = new float[0];
	float[] colors = new float[0];
	float[] overlayVertices = new float[0];
	float[] overlayColors = new float[0];
	float[] lineVertices = new float[0];
	/**
	 * GL buffer handles, where -1 means no buffer exists yet in the current context.
	 */
	int vertexBuffer = -1;
	int colorBuffer = -1;
	int overlayVertexBuffer = -1;
	int overlayColorBuffer = -1;
	int lineBuffer = -1;
	// set by setScene, cleared by the frame that uploads the new scene
	volatile boolean sceneChanged = false;
	
    // texture items
    MapTile[] items = new MapTile[] {};
    /**
     * A shared unit quad and placeholder texture, borrowed by any tile whose own mesh or texture
     * isn't ready.
     */
    int quadVertexBuffer = -1;
    int quadNormalBuffer = -1;
    int defaultTexture = -1;
    
    // rendering options
    boolean drawTextures = true;
    boolean drawDepthPass = true;
    boolean drawOutline = true;
    float shadeFront = 0.8f;
    float shadeBack = 0.5f;
    float shadeSide = 0.7f;
    /**
     * Stays 0 unless the anisotropic filtering extension is found, and is passed to each tile's
     * uploadTexture.
     */
    int maxAnisotropy = 0;
    
    // per frame camera positions
    float frameDistance = 0;
    float framePitch = 0;
    float frameYaw = 0;
    float frameX = 0;
    float frameY = 0;
	    

	public SceneRenderer(Context con){
		context = con;		
	}
	
    /**
     * Yaw wraps by a single turn: -5 becomes 355 and 365 becomes 5.
     */
    public void clampState() {
    	if (distance < -10) distance = -10;
    	if (distance > -0.1f) distance = -0.1f;
    	
    	if (pitch > 90) pitch = 90;
    	if (pitch < 0) pitch = 0;
    	
    	if (yaw < 0) yaw = 360 + yaw;
    	if (yaw > 360) yaw = yaw - 360;
    	
    	if (panX < -5) panX = -5;
    	if (panY < -5) panY = -5;
    	if (panX > 5) panX = 5;
    	if (panY > 5) panY = 5;    	
    }
    
	public void zoom(float factor) {
		if (factor > 0) {
			spinning = false;
			// The factor is a ratio of finger spacing. A factor of 2 gives a multiplier of 0.75
			// and moves -3.5 to -2.625, closer in, while 0.5 gives 1.5 and -5.25. A factor of zero
			// or less changes nothing.
			distance *= (1f / factor - 1f) * 0.5f + 1f;
		}
		clampState();
	}

	public void orbit(float dx, float dy) {		
		spinning = false;
		// calculate how point will be moved after yaw rotation
   	 	float[] yawPoint = TextureShaderUtil.rotatePoint(0, 0, dx, dy, yaw);
		
   	 	// Each pixel of drag, after rotation by yaw, moves the pan by 0.001, so 100 pixels move it
   	 	// 0.1 before clamping.
   	 	panX += yawPoint[0] * 0.5f * 0.002f;
   	 	panY += yawPoint[1] * 0.5f * 0.002f;
   	 	clampState();
	}	
	
	public void rotate(float dx, float dy, boolean fine) {
		spinning = false;
		// Degrees per pixel of drag: 0.5 in fine mode, 2 otherwise.
		float modier = fine ? 0.5f : 2f;
		yaw += dx * modier;
		pitch += dy * modier;
		clampState();
	}
	  
	/**
	 * Only references are stored. The buffers are built once per GL context, on the first frame
	 * that sees non-empty overlay vertices.
	 */
	public void setOverlay(float[] overlData, float[] overcData) {
		overlayColors = overcData;
		overlayVertices = overlData;
	}
	
	/**
	 * The next onDrawFrame uploads vertices, colours and lines together, once vertices is
	 * non-empty and again after each later call, which replaces what is drawn.
	 */
	public void setScene(float[] vdata, float[] cdata, float[] ldata) {
		colors = cdata;
		lineVertices = ldata;
		vertices = vdata;
		// Written last, as a volatile write, so a frame that reads it as true also sees the three
		// new array references.
		sceneChanged = true;
	}
	
	public void applyCamera(float dx, float dy) {
		// Applies, in this order: the lift by heightOffset and move by distance, pitch about x,
		// yaw about y, pan, then the tile origin. Both matrices are then sent to the current
		// program.
		mvMatrix = GlUtils.createIdentityMatrix();
    	GlUtils.translateMatrix(mvMatrix, 0, heightOffset, frameDistance);
    	GlUtils.rotateMatrix(mvMatrix, framePitch, 1, 0, 0);
    	GlUtils.rotateMatrix(mvMatrix, frameYaw, 0, 1, 0);
    	GlUtils.translateMatrix(mvMatrix, frameX, 0, frameY);
    	GlUtils.translateMatrix(mvMatrix, dx, 0, dy);
    	
        glUniformMatrix4fv(projMatrixLoc, 1, false, projMatrix, 0);
        glUniformMatrix4fv(mvMatrixLoc, 1, false, mvMatrix, 0);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
    	glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    	
    	// prevent camera from going outside of visual range
    	clampState();
    	
    	// copy cameras state for rendering
    	frameDistance = distance;
    	framePitch = pitch;
    	frameYaw = yaw;
    	frameX = panX;
    	frameY = panY;
    	
    	// set the light position
        glUniform3f(dirLoc, 0, -1, 0);
    	
    	// Alpha writes stay off for all colour drawing, so the alpha channel keeps its cleared
    	// value.
    	glColorMask(true, true, true, false);
    	// build buffers
    	if (sceneChanged && (vertexBuffer != -1 || vertices.length > 0)) {
    		// Before the first upload, an empty vertex array leaves sceneChanged set and the
    		// upload waits for a later frame. Once buffers exist, each change deletes all three
    		// old handles first.
    		if (vertexBuffer != -1) GLES20.glDeleteBuffers(3, new int[]{vertexBuffer, colorBuffer, lineBuffer}, 0);
    		// Cleared before the arrays are read, so a setScene that arrives during the upload
    		// sets it again and the next frame uploads the newer data.
    		sceneChanged = false;
        	// create the buffers 
    		vertexBuffer = GlUtils.createVertexBuffer(vertices);
        	colorBuffer = GlUtils.createVertexBuffer(colors);
        	lineBuffer = GlUtils.createVertexBuffer(lineVertices);
        	GlUtils.checkGlError("buffer created");
    	}
    	
    	// build buffers
    	if (overlayVertexBuffer == -1 && overlayVertices.length > 0) {    		
        	// create the buffers 
    		overlayVertexBuffer = GlUtils.createVertexBuffer(overlayVertices);
        	overlayColorBuffer = GlUtils.createVertexBuffer(overlayColors);
        	GlUtils.checkGlError("buffer created");
    	}
    	
        // prepare the data if it's not buffered
        for (int i = 0; i < items.length; i++) {
            // Set up the texture.
        	MapTile item = items[i];
            // Each tile loads whatever data has arrived since the last frame. Until its own
            // texture or mesh exists, it borrows defaultTexture and the six-vertex unit quad.
            if(!item.textureLoaded && item.texture != null) {
                item.uploadTexture(context, maxAnisotropy);
            } else if(item.textureId == -1){
                item.textureId = defaultTexture;
            }

            // Set up the vertex and normal buffers.
            if(!item.meshBuilt && item.rawMesh != null){
                item.computeNormals();
            } else if(item.vertexBuffer == -1) {
                item.vertexBuffer = quadVertexBuffer;
                item.normalBuffer = quadNormalBuffer;
                item.vertexCount = 6;
            }
            
            if (!item.tilesBuffered && item.tileVertices != null) {
            	item.bufferTiles();           
            }
            
            if (!item.buildingsBuffered && item.buildingVertices != null) {
            	item.bufferBuildings();           
            }
        }    	
    	
        // MAP TILES: start texturing
        if (drawTextures) {
        	// Tiles draw with LEQUAL on texture unit 0, with the camera moved to each tile's
        	// origin.
        	glDepthFunc(GLES20.GL_LEQUAL);
        	glActiveTexture(GLES20.GL_TEXTURE0);
        	
    	 	// draw map tiles
            for(int i = 0; i < items.length; i++){
            	MapTile item = items[i];
                applyCamera(item.originX, item.originY); 
                
                // Bind the currently active attributes/buffers.
                GlUtils.enableVertexAttrib(vertexPosLoc, item.vertexBuffer);
                GlUtils.enableVertexAttrib(vertexColorLoc, -1);
                GlUtils.enableVertexAttrib(vertexNormalLoc, item.normalBuffer);

                glUniform3f(colFixLoc, 1, -shadeFront, 0);
    
                // Bind the current texture to texture unit 0.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, item.textureId);
                glUniform1i(samplerLoc, 0);
    
                // Draw the mesh
                glDrawArrays(GLES20.GL_TRIANGLES, 0, item.vertexCount);
            }
            
		 	// draw map scene objects
    		// push overlay		
            if (overlayVertexBuffer != -1) {
            	// The overlay draws only while textures are on, at the world origin, with three
            	// floats per vertex.
            	applyCamera(0, 0);
                
                glUniform3f(colFixLoc, -1, 1, 0);
                
                // Bind the currently active attributes/buffers.
                GlUtils.enableVertexAttrib(vertexPosLoc, overlayVertexBuffer);
                GlUtils.enableVertexAttrib(vertexColorLoc, overlayColorBuffer);
                GlUtils.enableVertexAttrib(vertexNormalLoc, -1);

                // Draw the mesh
                glDrawArrays(GLES20.GL_TRIANGLES, 0, overlayVertices.length / 3);
            }
        }
     	// Unbinds the last tile texture before the untextured passes.
     	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        glUniform1i(samplerLoc, 0);
        
        // DEPTH PASS - insert depth with no drawing into framebuffer
        if (drawDepthPass) {
        	// depth only
            glColorMask(false, false, false, false);
            
            // Depth pre-pass: LESS with colour writes off records only the nearest tile surface at
            // each pixel. The second loop redraws with LEQUAL, so only fragments at that depth are
            // coloured and hidden layers aren't blended in.
            for(int i = 0; i < items.length; i++) {
            	MapTile item = items[i];
            	if (item.tilesBuffered) {
		            applyCamera(item.originX, item.originY); 
		            // Bind the currently active attributes/buffers.
		            GlUtils.enableVertexAttrib(vertexPosLoc, item.tileVertexBuffer);
		            GlUtils.enableVertexAttrib(vertexColorLoc, item.tileColorBuffer);
		            GlUtils.enableVertexAttrib(vertexNormalLoc, -1);
		            glUniform3f(colFixLoc, -shadeSide, 1, 1);
		            glDepthFunc(GLES20.GL_LESS);
		            
		            glDrawArrays(GLES20.GL_TRIANGLES, 0, item.tileVertexCount);
            	}
            }
            for(int i = 0; i < items.length; i++) {
	            if (items[i].meshBuilt) {
	            }
            }
    		// END of DEPTH pass

	        // draw the tiles with colour over the depth just written
            glColorMask(true, true, true, false);
            for(int i = 0; i < items.length; i++) {
            	MapTile item = items[i];
            	if (item.tilesBuffered) {
		            applyCamera(item.originX, item.originY); 
		            // Bind the currently active attributes/buffers.
		            GlUtils.enableVertexAttrib(vertexPosLoc, item.tileVertexBuffer);
		            GlUtils.enableVertexAttrib(vertexColorLoc, item.tileColorBuffer);
		            GlUtils.enableVertexAttrib(vertexNormalLoc, -1);
		            glUniform3f(colFixLoc, -shadeSide, 1, 1);
		            glDepthFunc(GLES20.GL_LEQUAL);
		            
		            glDrawArrays(GLES20.GL_TRIANGLES, 0, item.tileVertexCount);
            	}
            }
        }
        
        // Runs only once a scene buffer exists. The clear colour set here or in the else branch
        // takes effect at the next frame's glClear, since this frame's clear has already run.
        if (vertexBuffer != -1) {
        	// draw 3d objects
        	glClearColor(0.7843137254901961f, 0.7058823529411764f, 0.7058823529411764f, 1.0f);
        	if (spinning) {
        		// Auto-spin lowers the live yaw by 0.1 degree per frame, which shows from the next
        		// frame because this frame has already copied yaw.
        		yaw = (float) (yaw + -0.1);
        	}
        	
            applyCamera(0, 0);
            
            glUniform3f(colFixLoc, -1, 1, 0);
            
            // Bind the currently active attributes/buffers.
            GlUtils.enableVertexAttrib(vertexPosLoc, vertexBuffer);
            GlUtils.enableVertexAttrib(vertexColorLoc, colorBuffer);
            GlUtils.enableVertexAttrib(vertexNormalLoc, -1);
            
            // Draw the mesh
            glDepthFunc(GLES20.GL_LEQUAL);
    		glDrawArrays(GLES20.GL_TRIANGLES, 0, vertices.length / 3); 
        
    		// With depth cleared, the depth-only draw keeps the nearest scene surface at each
    		// pixel. The LEQUAL colour draw then repaints only that surface, with -shadeBack in
    		// col_fix, over the first draw.
    		if (drawOutline) {
        	    // Clear the depth buffer before drawing the scene again
        	    GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);

        	    // depth only
                glColorMask(false, false, false, false);
        	    glDepthFunc(GLES20.GL_LESS);
        		glDrawArrays(GLES20.GL_TRIANGLES, 0, vertices.length / 3);

            	glUniform3f(colFixLoc, -shadeBack, 1, 0);
                glColorMask(true, true, true, false);
        	    glDepthFunc(GLES20.GL_LEQUAL);
        		glDrawArrays(GLES20.GL_TRIANGLES, 0, vertices.length / 3);
        	}
 
            // Lines reuse the scene transform, with two vertices per segment and three floats per
            // vertex.
            GlUtils.enableVertexAttrib(vertexPosLoc, lineBuffer);
            GlUtils.enableVertexAttrib(vertexColorLoc, -1);
            GlUtils.enableVertexAttrib(vertexNormalLoc, -1);

            glLineWidth(2);                        

            glDrawArrays(GLES20.GL_LINES, 0, lineVertices.length / 3);
        } else {
        	// light yellow background while the scene is not loaded yet
        	glClearColor(1, 1, 0.7058823529411764f, 1.0f);
        }

        // Depth is cleared, so buildings are tested only against each other and show over the
        // tiles and the scene. They use drawDepthPass as their switch.
        if (drawDepthPass) {
		    GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);

	        // draw buildings
            for(int i = 0; i < items.length; i++) {
            	MapTile item = items[i];
            	if (item.buildingsBuffered) {
		            applyCamera(item.originX, item.originY); 
		            // Bind the currently active attributes/buffers.
		            GlUtils.enableVertexAttrib(vertexPosLoc, item.buildingVertexBuffer);
		            GlUtils.enableVertexAttrib(vertexColorLoc, item.buildingColorBuffer);
		            GlUtils.enableVertexAttrib(vertexNormalLoc, -1);
		            glUniform3f(colFixLoc, -1, 1, 0);
		            glDepthFunc(GLES20.GL_LEQUAL);
		            glDrawArrays(GLES20.GL_TRIANGLES, 0, item.buildingVertexCount);
            	}
            }
        }
        
        // Done drawing some stuff.
        GlUtils.checkGlError("draw error");
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Rebuilt on every size change, since the projection depends on width and height.
		glViewport(0, 0, width, height);
		// this projection matrix is applied to object coordinates
		// in the onDrawFrame() method
		float near = 0.15f;
        projMatrix = GlUtils.perspectiveMatrix(width, height, 45, near, 25.0f);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new context holds none of the old handles: the scene, overlay and tiles are uploaded again.
		vertexBuffer = -1;
		overlayVertexBuffer = -1;
		sceneChanged = true;
		for (int i = 0; i < items.length; i++) {
			MapTile item = items[i];
			item.textureId = -1;
			item.vertexBuffer = -1;
			item.textureLoaded = item.meshBuilt = item.tilesBuffered = item.buildingsBuffered = false;
		}
		programId = TextureShaderUtil.createProgram();
		glUseProgram(programId);
		
		projMatrixLoc = GlUtils.uniformLocation(programId, "uPMatrix");
		mvMatrixLoc = GlUtils.uniformLocation(programId, "uMVMatrix");
		colFixLoc = GlUtils.uniformLocation(programId, "col_fix");
		dirLoc = GlUtils.uniformLocation(programId, "dir");
		samplerLoc = GlUtils.uniformLocation(programId, "uSampler");

		vertexPosLoc = GlUtils.attributeLocation(programId, "aVertexPosition");
		vertexColorLoc = GlUtils.attributeLocation(programId, "aVertexColor");
		vertexNormalLoc = GlUtils.attributeLocation(programId, "aVertexNormal");		
		
        // Generate a single plane to use as a default and create the default texture
        float[] posData = new float[] {
		    0.0f, 0.0f, 0.0f,
		    0.0f, 0.0f, 1.0f,
		    1.0f, 0, 1.0f,
	
		    0.0f, 0.0f, 0.0f,
		    1.0f, 0, 1.0f,
		    1.0f, 0, 0.0f,
        };
        // Two triangles cover the unit square at y = 0 in the x-z plane, with upward normals. A
        // tile without a mesh draws 6 vertices from it.
        quadVertexBuffer = GlUtils.createVertexBuffer(posData);
        
        float[] normalData = new float[] {
            0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            
            0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
        };
        quadNormalBuffer = GlUtils.createVertexBuffer(normalData);
        
        defaultTexture = TextureShaderUtil.createPlaceholderTexture();
		
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		glDepthFunc(GLES20.GL_LEQUAL);
		// Blending by source alpha stays on for every pass, and culling is off, so both faces of
		// each triangle draw.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable(GLES20.GL_BLEND);
		
		glDisable(GLES20.GL_CULL_FACE);
		
        // Set the active texture unit to texture unit 0.
        glActiveTexture(GLES20.GL_TEXTURE0);        
    	// Anisotropy is queried only when the stored setting allows it (its default is
    	// isSdkAboveN) and the extension string names it, matched case-insensitively. The limit is
    	// capped at 8.
    	boolean useMapAnisotr = AppUtils.readBChecked(context, A_Station3D.KEY_TEXTURE_FILTER, A_AboutDemo.isSdkAboveN());
    	if (useMapAnisotr) {
    		String oExtensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
    		Log.w("DalsaNorMetro", oExtensions);
    		if (oExtensions.toLowerCase().indexOf("EXT_texture_filter_anisotropic".toLowerCase()) > -1) {
    			float af[] = new float[1];
    			GLES20.glGetFloatv(GLES11Ext.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT, af, 0);
    			Log.w("DalsaNorMetro", "GL - MAX_ANISOTROPY_EXT: " + (int) af[0]);
    			maxAnisotropy = Math.min(8, (int) af[0]);
    		}
    	}
	}
}
