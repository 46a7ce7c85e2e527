/*
 * Shows the eraser controls for the layer of a host activity that implements DrawController: a
 * seek bar for the eraser radius, and restore, undo and redo buttons. onCreateView reads the layer
 * and its EraserEffect once and wires each control. Every button handler acts on the layer,
 * refreshes the enabled state of undo and redo, then calls resetDrawing. The fragment also passes
 * itself to CutZoomView and, as a FlagListener, updates the buttons in onFlagsChanged.
 */
package com.solrodor.libs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.DrawController;
import com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.R;
import com.solrodor.libs.effects.EraserEffect;
import com.solrodor.libs.manualdraw.CutZoomView;
import com.solrodor.libs.manualdraw.FlagListener;
import com.solrodor.libs.manualdraw.ImageLayer;
import com.solrodor.libs.manualdraw.ImageRound;

public class EraserOptionFragment extends Fragment implements FlagListener {

    @Override
    public void onFlagsChanged(boolean canUndo, boolean canRedo) {
        // getView() is null once the view is gone, which updateUndoRedoButtons treats as a no-op.
        updateUndoRedoButtons(getView(), canUndo, canRedo);
    }

    /**
     * Disabled buttons are dimmed to alpha 0.2 and enabled ones shown at 1.0, alongside
     * setEnabled.
     */
    private void updateUndoRedoButtons(View view, boolean canUndo, boolean canRedo) {
        if (view != null) {
            view.findViewById(R.id.linearUndo).setEnabled(canUndo);
            view.findViewById(R.id.linearRedo).setEnabled(canRedo);

            if (canUndo) {
                view.findViewById(R.id.linearUndo).setAlpha(1.0f);
            } else {
                view.findViewById(R.id.linearUndo).setAlpha(0.2f);
            }

            if (canRedo) {
                view.findViewById(R.id.linearRedo).setAlpha(1.0f);
            } else {
                view.findViewById(R.id.linearRedo).setAlpha(0.2f);
            }

            view.findViewById(R.id.linearUndo).invalidate();
            view.findViewById(R.id.linearRedo).invalidate();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view is final so the click handlers can refresh its buttons.
        final View view = inflater.inflate(R.layout.fragment_eraser, container, false);

        // The cast throws ClassCastException unless the host implements DrawController; a null
        // host skips all setup and returns the bare view.
        DrawController draw = (DrawController) getActivity();
        final androidx.fragment.app.FragmentActivity activity = getActivity();

        if (draw != null && draw.getDrawView() != null) {
                draw.resetDrawing();

                Toast.makeText(activity, R.string.erase_message, Toast.LENGTH_SHORT).show();
                final ImageLayer layer = draw.getDrawView();

                CutZoomView cutZoomView = activity.findViewById(R.id.cutZoomView);
                if (cutZoomView != null) {
                    cutZoomView.setEraserFragment(this);
                }

                // Controls are wired only when the layer has a LayerState; otherwise the panel is
                // shown with no listeners.
                if (layer != null && layer.getLayerState() != null) {
                    AppCompatSeekBar seekBar = view.findViewById(R.id.seelBarErase);
                    final TextView txtSize = view.findViewById(R.id.txtErase);

                    final ImageRound circleSize = view.findViewById(R.id.circleSize);
                    float currentSize = layer.getLayerState().getRadiusEraser();
                    // The radius is stored as a fraction and shown as hundredths: 0.35 gives
                    // progress and label 35, and the cast truncates any finer part.
                    Integer sizeInt = (int) (currentSize * 100);

                    seekBar.setProgress(sizeInt);
                    circleSize.setRadius(currentSize);

                    txtSize.setText(sizeInt.toString());
                    txtSize.invalidate();

                    // The editor is read once here, and the button states in every handler come
                    // from this instance.
                    final EraserEffect eraserEffect = layer.getEditor();
                    if (eraserEffect != null) {
                        updateUndoRedoButtons(view, eraserEffect.canUndo(), eraserEffect.canRedo());
                    }

                    // Only onProgressChanged acts and the tracking callbacks are empty, so the
                    // size updates live while dragging.
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Inverse of the mapping above: progress 35 stores radius 0.35 in the
                            // layer state.
                            float newSize = progress / 100f;

                            circleSize.setRadius(newSize);
                            layer.getLayerState().setRadiusEraser(newSize);

                            Integer sizeInt = progress;
                            txtSize.setText(sizeInt.toString());
                            txtSize.invalidate();
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    view.findViewById(R.id.linearRestore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (draw != null) {
                                if (layer != null && layer.getLayerState() != null) {
                                    Toast.makeText(getActivity(), getString(R.string.msg_restore), Toast.LENGTH_SHORT).show();
                                    // commitEdit runs before the buttons are refreshed, so they
                                    // reflect the history after the restore.
                                    layer.commitEdit();

                                    if (eraserEffect != null) {
                                        updateUndoRedoButtons(view, eraserEffect.canUndo(), eraserEffect.canRedo());
                                    }

                                    draw.resetDrawing();
                                }
                            }

                        }
                    });

                    view.findViewById(R.id.linearUndo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (draw != null) {
                                if (layer != null && layer.getLayerState() != null) {
                                    // The layer is fetched again from the controller at click
                                    // time, while button states still come from the eraserEffect
                                    // captured when the view was built.
                                    final ImageLayer layerEditor = draw.getDrawView();
                                    if (layerEditor != null && layerEditor.getEditor() != null) {
                                        // undo leaves the bitmap unchanged when no earlier
                                        // snapshot exists.
                                        layerEditor.getEditor().undo(layerEditor.getBitmap());
                                    }

                                    if (eraserEffect != null) {
                                        updateUndoRedoButtons(view, eraserEffect.canUndo(), eraserEffect.canRedo());
                                    }

                                    // resetDrawing follows every change, as it did when the panel
                                    // was created.
                                    draw.resetDrawing();
                                }
                            }
                        }
                    });

                    view.findViewById(R.id.linearRedo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (draw != null) {
                                if (layer != null && layer.getLayerState() != null) {
                                    final ImageLayer layerEditor = draw.getDrawView();
                                    if (layerEditor != null && layerEditor.getEditor() != null) {
                                        // redo shows the next snapshot only when one exists after
                                        // the current state.
                                        layerEditor.getEditor().redo(layerEditor.getBitmap());
                                    }

                                    if (eraserEffect != null) {
                                        updateUndoRedoButtons(view, eraserEffect.canUndo(), eraserEffect.canRedo());
                                    }

                                    draw.resetDrawing();
                                }
                            }
                        }
                    });
                }
        }

        return view;
    }
}
