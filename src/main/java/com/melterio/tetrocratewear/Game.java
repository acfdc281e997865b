/*
 * Runs a block-placing game as a GLSurfaceView renderer. Touch callbacks turn screen points into
 * board coordinates to move, snap or drop the active shape. onDrawFrame calls updateAndDraw to
 * place dropped shapes, score full lines, spawn the next shape and detect game over. These entry
 * points lock on the Game instance because they share the shapes, board and counters. start must
 * run before the surface callbacks, since onSurfaceCreated uses the context and font it sets.
 * Results go out through the Handler: what 4 is a score, 0 is game-over statistics and 1 is a size
 * update.
 */
package com.melterio.tetrocratewear;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Game implements GLSurfaceView.Renderer, Parcelable {
    /**
     * Parcelable requires this static CREATOR field to rebuild a Game from a Parcel.
     */
    public static final Creator CREATOR = new GameCreator();
    private Context context;
    private GLSurfaceView surfaceView;
    private Handler handler;
    private TextureManager textureManager;
    BitmapFont font;
    Cube2 cube;
    Quad quad;
    FadingText popups;
    private Vibrator vibrator;
    SharedPreferences prefs;
    protected Shape activeShape;
    protected Shape nextShape;
    protected Board board;
    /**
     * Stored by start; Twist.spawnShape reads it and clears it after handing out one bonus shape.
     */
    protected boolean bonusPending = false;
    /**
     * When set, the next onSurfaceChanged clears it and sends message 1 to the handler.
     */
    boolean needsResize = false;
    float zoom = 1f;

    private float ambientLight[] = {0.2f, 0.2f, 0.2f, 1.0f};       // soft white light
    private float diffuseLight[] = {0.8f, 0.8f, 0.8f, 1.0f};       // bright white light
    private float specularLight[] = {1f, 1f, 1f, 1f};            // shiny white light
    /**
     * The fourth component 1 makes LIGHT0 positional. x and y follow the dragged shape when
     * dynamicLights is on, and loadPreferences zeroes x, y and z when it is off.
     */
    private float lightPosition[] = {0.0f, 0.0f, 0.0f, 1.0f};      // where we want the light
    private float lightDirection[] = {0f, 0f, -1f};
    int score = 0;
    /**
     * Play time in nanoseconds summed over earlier intervals; startNanos marks the start of the
     * current interval and is reset by loadPreferences and accumulatePlayTime.
     */
    long playTime = 0;
    long startNanos = 0;
    boolean soundEnabled = true;
    boolean vibrationEnabled = true;
    int animationStyle = 0;
    boolean transparentShapes = true;
    boolean dynamicLights = false;
    boolean easyTap = true;
    int shapeCount = 0;
    int lineCount = 0;
    boolean gameOver = false;
    /**
     * Mirrors the view's render mode, so setRenderContinuously and setRenderWhenDirty call the
     * view only when the mode actually changes.
     */
    boolean renderContinuously = true;
    private int viewWidth = 1;
    private int viewHeight = 1;
    /**
     * All three take getBoardSize (8 here) during field initialization, which runs before any
     * subclass fields are set, so an override of getBoardSize must not read subclass fields.
     */
    protected float boardSize = getBoardSize();
    protected int boardWidth = getBoardSize();
    protected int boardHeight = getBoardSize();

    private float aspectX = 1f;
    private float aspectY = 1f;
    protected PointF dragOffset = new PointF(0, 0);
    protected PointF touchPosition = new PointF(0, 0);
    protected Random random = new Random();
    protected Random rotationRandom = new Random();
    /**
     * Depths from the camera: shape at -boardSize - 0.5, HUD at -boardSize - 1, board at
     * -boardSize - 1.5 and this backdrop furthest at -boardSize - 2, e.g. -10 for a board size of
     * 8.
     */
    Cube backdrop = new Cube(boardWidth, boardHeight, -boardSize - 2f);
    Hud hud = new Hud();
    /**
     * Base points indexed by the number of lines cleared by one placement, e.g. 2 lines give 100;
     * index 0 gives none and suppresses the popup.
     */
    private int[] linePoints = {0, 25, 100, 250, 1000, 5000, 10000};

    /**
     * Labels are fixed here, while their values are filled in by startNewGame and updateAndDraw.
     */
    public Game() {
        activeShape = new Shape();
        nextShape = new Shape();
        hud.setLabel(0, "best:");
        hud.setLabel(1, "Lines: ");
    }

    /**
     * Called from onDrawFrame once every animation has finished, so the GL thread stops redrawing
     * until requestRedraw or setRenderContinuously.
     */
    private void setRenderWhenDirty() {
        if (renderContinuously) {
            renderContinuously = false;
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    public String getModeName() {
        return "Challenge";
    }

    /**
     * Keeps per-mode statistics apart: Game uses the key as given, while a subclass prefixes its
     * simple class name, so Twist stores its best score under Twistbest.
     */
    String prefixedKey(String key) {
        if (getClass() != Game.class) {
            return getClass().getSimpleName() + key;
        }
        return key;
    }

    protected void sendScoreUpdate(int newScore) {
        Message msg = handler.obtainMessage();
        msg.what = 4; // score update
        Bundle data = new Bundle();
        data.putLong("score", newScore);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Called both for a fresh Game and for one rebuilt from a Parcel. It therefore recreates every
     * context- and view-bound helper each time, while board creation and startNewGame happen only
     * on the first run.
     */
    public void start(GLSurfaceView view, Handler handler, boolean bonusPending) {
        this.bonusPending = bonusPending;
        // The board is null only before the first start of a fresh Game; the Parcel constructor
        // restores it, so a restored game keeps playing.
        boolean firstRun = board == null;
        if (firstRun) {
            board = new Board(boardWidth, boardHeight, -boardSize - 1.5f);
            activeShape.setPosition(-1, -1, -boardSize - 0.5f);
            activeShape.snapToGrid(boardWidth, boardHeight);
        }
        this.context = view.getContext();
        this.surfaceView = view;
        this.handler = handler;
        font = new BitmapFont(context, "font.fnt");
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        cube = new Cube2();
        activeShape.setCube(cube);
        nextShape.setCube(cube);
        board.setRenderer(cube);
        quad = new Quad();
        activeShape.setQuad(quad);
        nextShape.setQuad(quad);
        // Checked after context and handler are set because endGame needs both; a restored game
        // whose shape no longer fits ends right away.
        if (shapeCannotFit()) {
            endGame();
        }
        if (firstRun) {
            startNewGame();
        }
    }

    void applyLighting(GL10 gl) {
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, ambientLight, 0);// sets the ambient light for this light
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPosition, 0);// sets the position of this light
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, diffuseLight, 0);// sets the diffuse light for this light
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, specularLight, 0);
        gl.glEnable(GL10.GL_LIGHT0);
        gl.glEnable(GL10.GL_LIGHTING);
    }

    /**
     * Maps a touch in pixels to board units centred on the view, flipping y because screen y grows
     * downward. For example, a 400 by 400 view with aspect 1, zoom 1 and board size 8 maps (300,
     * 100) to (2, 2). Returns false and leaves touchPosition untouched while the shape refuses
     * input.
     */
    protected boolean updateDragPoint(float x, float y) {
        boolean result = false;
        if (activeShape.acceptsInput()) {
            // Halving happens in integer arithmetic, so an odd width of 401 gives a centre of 200.
            final float viewCenterX = viewWidth / 2;
            final float viewCenterY = viewHeight / 2;
            y = zoom * y;
            touchPosition.set(aspectX * zoom * boardSize * (x - viewCenterX) / viewCenterX / 2,
                    aspectY * boardSize * (viewCenterY - y) / viewCenterY / 2);
            result = true;
        }
        return result;
    }

    protected boolean shapeCannotFit() {
        return board.cannotFit(activeShape.getCells());
    }

    /**
     * Handles a dropped shape: places it, adds cleared lines and points, spawns the next shape and
     * decides on game over, then draws everything. Returns true only when the shape animation,
     * popups and board animation have all finished, which lets onDrawFrame switch to on-demand
     * rendering.
     */
    public boolean updateAndDraw(GL10 gl) {
        boolean needsRender = false;
        boolean shapeComplete = activeShape.isAnimationFinished();

        if (activeShape.isDropped()) {
            board.place(activeShape);
            int lines = board.countFullLines();
            lineCount += lines;
            hud.setValue(1, Integer.toString(lineCount));
            int basePoints = linePoints[lines];
            if (basePoints > 0) {
                popups.start("+" + basePoints, board.getMinColumn() * 0.1f, (board.getMinRow() + 1f) * 0.1f, -1.5f);
            }
            score += basePoints + activeShape.getDropPoints();
            hud.setScore(score);
            spawnShape();
            // With lines cleared, the board starts its clearing animation and the game-over check
            // waits for isLineCleared; otherwise the new shape is checked at once. Either way
            // shapeComplete is forced false so rendering continues for the new shape.
            if (lines > 0) {
                if (vibrationEnabled) {
                    vibrator.vibrate(50);
                }
                board.setMode(animationStyle);
                shapeComplete = false;
            } else {
                if (shapeCannotFit()) {
                    endGame();
                }
                shapeComplete = false;
            }
        }

        // board.update reports whether its animation is done; the fit check runs again whenever
        // isLineCleared is true.
        boolean boardComplete = board.update();
        if (board.isLineCleared()) {
            if (shapeCannotFit()) {
                endGame();
            }
        }

        boolean effectsComplete = popups.update();
        // Drawn back to front: backdrop, board, active shape, then HUD text and popups.
        backdrop.draw(gl);
        board.draw(gl, textureManager);
        activeShape.draw(gl, textureManager);
        hud.draw();
        popups.draw(gl);

        if (shapeComplete && effectsComplete && boardComplete) {
            needsRender = true;
        }
        return needsRender;
    }

    /**
     * Moves the shape to the finger plus the offset recorded by onTouchMove and clamps it inside
     * the board; with dynamicLights the light follows the same point.
     */
    public void updateShapePosition() {
        activeShape.moveTo(touchPosition.x + dragOffset.x, touchPosition.y + dragOffset.y);
        activeShape.clampToBoard(boardWidth, boardHeight);
        if (dynamicLights) {
            lightPosition[0] = touchPosition.x + dragOffset.x;
            lightPosition[1] = touchPosition.y + dragOffset.y;
        }
    }

    /**
     * Only records the offset from the touch point to the shape, so later touch-down or touch-up
     * positions keep the shape at the same spot relative to the finger.
     */
    public void onTouchMove(float x, float y) {
        synchronized (this) {
            if (updateDragPoint(x, y)) {
                dragOffset.set(activeShape.getX() - touchPosition.x,
                        activeShape.getY() - touchPosition.y);
            }
        }
    }

    /**
     * Returns false when the shape refuses input; requestRedraw runs after the lock is released.
     */
    public boolean onTouchDown(float x, float y) {
        synchronized (this) {
            if (!updateDragPoint(x, y)) {
                return false;
            }
            updateShapePosition();
        }
        requestRedraw();
        return true;
    }

    /**
     * Reuses onTouchDown for the final position (the monitor is reentrant), then snaps the shape
     * to whole cells and clears the offset for the next drag.
     */
    public void onTouchUp(float x, float y) {
        synchronized (this) {
            if (onTouchDown(x, y)) {
                activeShape.snapToGrid(boardWidth, boardHeight);
                dragOffset.set(0, 0);
            }
        }
    }

    /**
     * Tests the touch point in the shape's local coordinates, relative to its position.
     */
    public boolean isTouchingShape() {
        return activeShape.contains(
                touchPosition.x - activeShape.getX(),
                touchPosition.y - activeShape.getY()
        );
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Resets score, counters and board, loads the mode's best score for HUD row 0 and spawns
     * twice. The first call gives nextShape a random type and the second promotes it to active, so
     * both shapes are random and shapeCount starts at 2.
     */
    public void startNewGame() {
        synchronized (this) {
            gameOver = false;
            SharedPreferences gameStats = context.getSharedPreferences("GameStats", Context.MODE_PRIVATE);
            int best = gameStats.getInt(prefixedKey("best"), 0);
            score = 0;
            board.clear();
            setRenderContinuously();
            startNanos = System.nanoTime();
            playTime = 0;
            shapeCount = 0;
            lineCount = 0;
            hud.setScore(score);
            hud.setValue(0, Integer.toString(best));
            hud.setValue(1, Integer.toString(lineCount));
            spawnShape();
            spawnShape();
        }
    }

    public void onTouchTap(float x, float y) {
        synchronized (this) {
            // A drop needs an accepted touch, either on the shape or anywhere when easyTap is on,
            // a placement the board allows, and a negative board.clearStartTime.
            if (updateDragPoint(x, y) && (isTouchingShape() || easyTap) && board.canPlace(activeShape) && board.clearStartTime < 0) {
                activeShape.drop();
                setRenderContinuously();
            }
        }
    }

    /**
     * Adds the current interval to playTime for the game-over message; unlike accumulatePlayTime
     * it leaves startNanos where it was.
     */
    long updatePlayTime() {
        playTime += System.nanoTime() - startNanos;
        return playTime;
    }

    /**
     * Requires prefs from start. The Animation value is read from its first character, so "2"
     * gives style 2, and restarting startNanos opens a new play-time interval.
     */
    void loadPreferences() {
        soundEnabled = prefs.getBoolean("Sound", true);
        vibrationEnabled = prefs.getBoolean("Vibration", true);
        animationStyle = prefs.getString("Animation", "0").charAt(0) - '0';
        transparentShapes = prefs.getBoolean("TransparentShape", false);
        dynamicLights = prefs.getBoolean("DynamicLights", false);
        if (!dynamicLights) {
            Arrays.fill(lightPosition, 0, 3, 0);
        }
        easyTap = prefs.getBoolean("EasyTap", true);
        activeShape.setTransparent(transparentShapes);
        startNanos = System.nanoTime();
    }

    /**
     * Closes the current play-time interval and opens a new one at the same moment, so time
     * between calls is counted once.
     */
    void accumulatePlayTime() {
        playTime += System.nanoTime() - startNanos;
        startNanos = System.nanoTime();
    }

    int getShapeCount() {
        return shapeCount;
    }

    int getLineCount() {
        return lineCount;
    }

    /**
     * The gameOver flag makes this run once per game. The message reports the best score as it was
     * before this game, then a higher score is written back with a synchronous commit. For
     * example, best 300 and score 500 send best 300 and store 500. A score update message follows.
     */
    public void endGame() {
        synchronized (this) {
            if (!gameOver) {
                gameOver = true;
                SharedPreferences gameStats = context.getSharedPreferences("GameStats", Context.MODE_PRIVATE);
                int best = gameStats.getInt(prefixedKey("best"), 0);

                Message msg = handler.obtainMessage();
                msg.what = 0; // game over
                Bundle data = new Bundle();
                data.putLong("score", getScore());
                data.putLong("best", best);
                data.putLong("time", updatePlayTime());
                data.putLong("shapes", getShapeCount());
                data.putLong("lines", getLineCount());
                data.putString("bestKey", prefixedKey("best"));
                msg.setData(data);
                handler.sendMessage(msg);

                if (score > best) {
                    SharedPreferences.Editor editor = gameStats.edit();
                    editor.putInt(prefixedKey("best"), score);
                    editor.commit();
                    best = score;
                }
                sendScoreUpdate(score);
            }
        }
    }

    /**
     * Promotes the preview shape with its rotation to active, then rerolls a type in
     * 1..getTypeCount until it differs from the types both shapes hold, so getTypeCount must be at
     * least 2. The new preview gets a random rotation from 0 to 3 and is rebuilt, and the active
     * shape is clamped and reset.
     */
    protected void spawnShape() {
        activeShape.setType(nextShape.getType(), nextShape.getRotation());
        int shapeToAdd;
        do {
            shapeToAdd = random.nextInt(nextShape.getTypeCount()) + 1;
        } while (shapeToAdd == activeShape.getType() || shapeToAdd == nextShape.getType());
        nextShape.setType(shapeToAdd, rotationRandom.nextInt(4));
        nextShape.rebuild();
        activeShape.clampToBoard(boardWidth, boardHeight);
        activeShape.reset();
        setRenderContinuously();
        ++shapeCount;
    }

    protected void setRenderContinuously() {
        if (!renderContinuously) {
            renderContinuously = true;
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }

    protected void requestRedraw() {
        surfaceView.requestRender();
    }

    int getBoardSize() {
        return 8;
    }

    /**
     * Runs under the same lock as the touch handlers. The light position is resent every frame so
     * changes from updateShapePosition or loadPreferences show up.
     */
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPosition, 0);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glLoadIdentity();
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnable(GL10.GL_TEXTURE_2D);

            if (updateAndDraw(gl)) {
                setRenderWhenDirty();
            }
        }
    }

    /**
     * Builds a frustum from the aspect ratio of the longer side. For example, a 320 by 400
     * portrait surface gives aspectX 1 and aspectY 1.25, so with board size 8 left and right are
     * ±0.25, bottom -0.3125, top 0.3125, near 0.5 and far 11.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        zoom = 1f;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        if (width > height) {
            aspectX = (float) width / height;
            aspectY = 1f;
        } else {
            aspectX = 1f;
            aspectY = (float) height / width;
        }
        gl.glFrustumf(-zoom * aspectX / 4f, +zoom * aspectX / 4f,
                (1 - 2 * zoom) * aspectY / 4f, aspectY / 4f, 0.5f, 3f + boardSize);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        hud.init(gl, font, aspectX, aspectY, -boardSize - 1f);
        hud.setTitle(getModeName());
        viewWidth = width;
        viewHeight = height;
        // With board size 8, landscape puts the preview beside the board at x 5.04 and portrait
        // puts it above at y 5.333.
        if (aspectY < aspectX) {   // Landscape (wider than tall)
            nextShape.setPosition(boardSize * 0.63f,
                    boardSize / 2f - 2f,
                    -boardSize);
        } else {   // Portrait
            nextShape.setPosition(boardSize * 0.25f,
                    boardSize / 2f + 1.333f,
                    -boardSize);
        }
        nextShape.setScale(0.5f);
        if (needsResize) {
            needsResize = false;
            handler.sendEmptyMessage(1); // size update
        }
    }

    /**
     * GLSurfaceView calls this before the first onDrawFrame and again whenever the GL context is
     * recreated, so textures, font pages and popups are rebuilt here.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        applyLighting(gl);  // holds all the lighting data and applies it to our world
        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_TEXTURE_2D); //enable texture mapping
        gl.glShadeModel(GL10.GL_SMOOTH); //enable smooth shading of color
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f); //background color
        gl.glClearDepthf(1.0f); //clear depth buffer
        gl.glEnable(GL10.GL_DEPTH_TEST); //enables depth testing
        gl.glDepthFunc(GL10.GL_LEQUAL); //the type of depth testing to do
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST); //really nice perspective calculations
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); //enable vertex arrays
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY); //enable texture coordinate arrays
        gl.glFrontFace(GL10.GL_CCW); //Front face in counter-clockwise orientation
        gl.glEnable(GL10.GL_CULL_FACE);
        backdrop.loadTexture(gl, context, "tile.png");
        textureManager = new TextureManager(gl, context);
        textureManager.addResourceId(R.drawable.blue);
        textureManager.addResourceId(R.drawable.cyan);
        textureManager.addResourceId(R.drawable.green);
        textureManager.addResourceId(R.drawable.orange);
        textureManager.addResourceId(R.drawable.red);
        textureManager.addResourceId(R.drawable.violet);
        textureManager.addResourceId(R.drawable.yellow);
        textureManager.addResourceId(R.drawable.shadow);
        textureManager.loadTextures();
        popups = new FadingText(font);
        font.loadPages(gl);
    }

    int getScore() {
        return score;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Context, view, font and GL
     * objects are not stored; start and onSurfaceCreated recreate them, and the restored board
     * keeps start from beginning a new game.
     */
    Game(Parcel in) {
        gameOver = in.readByte() != 0;
        hud = in.readParcelable(Hud.class.getClassLoader());
        activeShape = in.readParcelable(Shape.class.getClassLoader());
        nextShape = in.readParcelable(Shape.class.getClassLoader());
        board = in.readParcelable(Board.class.getClassLoader());
        score = in.readInt();
        playTime = in.readLong();
        lineCount = in.readInt();
        shapeCount = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (gameOver ? 1 : 0));
        dest.writeParcelable(hud, flags);
        dest.writeParcelable(activeShape, flags);
        dest.writeParcelable(nextShape, flags);
        dest.writeParcelable(board, flags);
        dest.writeInt(score);
        dest.writeLong(playTime);
        dest.writeInt(lineCount);
        dest.writeInt(shapeCount);
    }
}
