/*
 * Builds an effect on one marker by loading OBJ models from the app's assets and wrapping each in
 * a Model3D with an x/y offset. loadModelMusic parses nine models in a fixed order. It appends
 * each parsed Model to models and its Model3D wrapper to model3Ds, so both lists grow together.
 * The context field must be set before the call, since assets are read through it.
 */
package edu.daltalia.andar.models;

import android.content.Context;

import edu.daltalia.andar.ARToolkit;
import edu.daltalia.andar.graphics.Model3D;
import edu.daltalia.andar.parser.ObjParser;
import edu.daltalia.andar.parser.ParseException;
import edu.daltalia.andar.util.AssetsFileUtil;
import edu.daltalia.andar.util.BaseFileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Model : 3D sticker file
 * Model3D : effect of model
 */
public class ModelEffect extends Model3DPhoto {

   private Context context;
   public ARToolkit arToolkit;
   private ArrayList<Model3D> model3Ds = new ArrayList<Model3D>();
   public ArrayList<Model> models = new ArrayList<Model>();
   private Model3DPhoto mainModel;

   void loadModelMusic()
   {
	   BaseFileUtil fileUtil = new AssetsFileUtil(context.getResources().getAssets());
	   String[] musicFolder= new String[]{"flower2","Star"};
	   String[] musicObj={"flower1.obj","star.obj"};
	   // Offsets pair by loop index: i 0 to 3 use the flower at (0,50), (0,-50), (-50,0) and
	   // (50,0); i 4 to 7 use the star at (-50,50), (50,50), (-50,-50) and (50,-50).
	   Float[] x={0.0f,0.0f,-50.0f,50.0f,-50.0f,50.0f,-50.0f,50.0f};
	   Float[] y={50.0f,-50.0f,0.0f,0.0f,50.0f,50.0f,-50.0f,-50.0f};
	   ObjParser parser = null;

	   for(int i=0;i<9;i++)
       {
		   BufferedReader fileReader=null;

			   // Index 8 reloads the flower model and is placed at (0,0) with isScaleZ set,
			   // instead of reading the eight-entry offset arrays.
			   if(i<4||i==8){
				   fileUtil.setBaseFolder("models/Music/"+musicFolder[0]+"/");
				   parser = new ObjParser(fileUtil);
				   fileReader=fileUtil.getReaderFromName(musicObj[0]);
			   }
			   else if(i>3&&i<8){
				   fileUtil.setBaseFolder("models/Music/"+musicFolder[1]+"/");
				   parser= new ObjParser(fileUtil);
				   fileReader=fileUtil.getReaderFromName(musicObj[1]);

			   } 
			   if (fileReader!=null) {
			   try {
				models.add(parser.parse("Model", fileReader, fileUtil,null));
				if(i==8){
					models.get(i).isScaleZ=true;
				model3Ds.add(new Model3D(models.get(i), "maker_3d.patt",0,0));
				}
				else
				model3Ds.add(new Model3D(models.get(i), "maker_3d.patt",x[i],y[i]));
			} catch (IOException e) {
				// A failed read or parse is only printed, so that model is skipped and the loop
				// goes on.
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			   }
       }
   }
}
