/*
 * Holds one map tile's data from parsing through GPU upload: the TileLoader tasks fill the raw
 * arrays (rawMesh, tileVertices/tileColors, buildingVertices/buildingColors, texture), then
 * computeNormals, bufferTiles, bufferBuildings and uploadTexture turn them into GL buffer and
 * texture ids. Each upload step does nothing while its source array is null and sets its own flag
 * once it has run, so a caller can check the flags and arrays to see which step is still due.
 * Buffer ids stay -1 and counts stay 0 until the matching step has run.
 */
package com.dalsanor.railonmap.draw3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class MapTile {
	float originX=0, originY=0;
	
	/**
	 * Stays -1 until loadTexture returns a non-negative id.
	 */
	int textureId = -1;
	boolean textureLoaded = false;

	boolean meshBuilt=false;
	
	boolean tilesBuffered=false;
	boolean buildingsBuffered=false;

	// rendering 3D model
	int vertexBuffer = -1, normalBuffer = -1;
	
	int tileVertexBuffer = -1, tileColorBuffer = -1;
	int unused1 = -1;
	
	int buildingVertexBuffer = -1, buildingColorBuffer = -1;
	
	/**
	 * Number of mesh vertices once computeNormals has run, i.e. rawMesh floats divided by 3.
	 */
	int vertexCount = 0;
	
	int tileVertexCount = 0;
	int unused3 = 0;
	
	int buildingVertexCount = 0;

	float[] rawMesh = null;
	float[] tileVertices = null;
	float[] tileColors = null;
	float[] unused4 = null;
	float[] buildingVertices = null;
	float[] buildingColors = null;
	
	Bitmap texture = null;
	int tileX = -1;
	int tileY = -1;

	public MapTile() {
	}
	
	/**
	 * Flat shading: each triangle's unit face normal, the cross product of its two edges from the
	 * first corner, is repeated for all three of its vertices. Example: corners (0,0,0), (1,0,0),
	 * (0,1,0) give edges (1,0,0) and (0,1,0), cross product (0,0,1), length 1, so all three
	 * vertices get (0,0,1).
	 */
	public void computeNormals(){
		if(rawMesh!=null){
			// Holds the float count here, not the vertex count; it is divided by 3 after the
			// normals are built.
			vertexCount = rawMesh.length;

			vertexBuffer = GlUtils.createVertexBuffer(rawMesh);

			float[] normals = new float[vertexCount];

			// one face normal per triangle (9 floats)
			float[][] calculatedNormals = new float[vertexCount / 9][];
			for (int i = 0; i < (vertexCount / 9); i++) {
				float[] vertex1 = new float[3];
				int offset = 9 * i;
				vertex1[0] = rawMesh[offset + 3] - rawMesh[offset + 0];
				vertex1[1] = rawMesh[offset + 4] - rawMesh[offset + 1];
				vertex1[2] = rawMesh[offset + 5] - rawMesh[offset + 2];

				float[] vertex2 = new float[3];
				vertex2[0] = rawMesh[offset + 6] - rawMesh[offset + 0];
				vertex2[1] = rawMesh[offset + 7] - rawMesh[offset + 1];
				vertex2[2] = rawMesh[offset + 8] - rawMesh[offset + 2];

				float[] normal = new float[3];
				normal[0] = vertex1[1] * vertex2[2] - vertex1[2] * vertex2[1];
				normal[1] = vertex1[2] * vertex2[0] - vertex1[0] * vertex2[2];
				normal[2] = vertex1[0] * vertex2[1] - vertex1[1] * vertex2[0];

				float len = (float) Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
				normal[0] = normal[0] / len;
				normal[1] = normal[1] / len;
				normal[2] = normal[2] / len;

				calculatedNormals[i] = normal;
			}

			// Steps one vertex (3 floats) at a time; i/9 maps the float offset to its triangle, so
			// offsets 0, 3 and 6 read normal 0 and offset 9 reads normal 1.
			for (int i = 0; i < (vertexCount); i += 3) {
				normals[i + 0] = calculatedNormals[i / 9][0];
				normals[i + 1] = calculatedNormals[i / 9][1];
				normals[i + 2] = calculatedNormals[i / 9][2];
			}

			vertexCount = vertexCount / 3;

			normalBuffer = GlUtils.createVertexBuffer(normals);
			
			// rawMesh and the other source data are kept: a new GL context uploads them again
			meshBuilt=true;
		}
	}
	
	/**
	 * textureLoaded is set even when loadTexture returns -1, so the step is not repeated and
	 * textureId keeps its previous value.
	 */
	public void uploadTexture(Context context,int anisotropy){
		if (texture != null) {
		 	int textId=TextureShaderUtil.loadTexture(context,texture,anisotropy);
		 	if(textId>-1){
		 		textureId=textId;
		 	}
			textureLoaded = true;
		}
	}
	
	public void bufferTiles(){
		if(tileVertices!=null){
			tileVertexBuffer = GlUtils.createVertexBuffer(tileVertices);
			tileColorBuffer = GlUtils.createVertexBuffer(tileColors);
			
			// The count comes from the vertex array only; tileColors is uploaded as given.
			tileVertexCount = tileVertices.length / 3;

			tilesBuffered = true;
			Log.w("DalsaNorMetro", "tile bufered:" + tileX+"/"+tileY);
		}
	}
	
	public void bufferBuildings(){
		if(buildingVertices!=null){
			buildingVertexBuffer = GlUtils.createVertexBuffer(buildingVertices);
			buildingColorBuffer = GlUtils.createVertexBuffer(buildingColors);
			buildingVertexCount = buildingVertices.length / 3;

			buildingsBuffered = true;
			Log.w("DalsaNorMetro", "tile bufered:" + tileX+"/"+tileY);
		}
	}
	
}
