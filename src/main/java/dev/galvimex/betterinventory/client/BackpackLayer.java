/*
 * Draws the backpack stack chosen by the player's loadout as worn gear on the player model's body,
 * using the item's own baked model. On each render call the code checks visibility and config,
 * then resolves the model. It then fetches the model's bounds from a static cache, which `measure`
 * fills the first time a model is seen. The bounds become an offset that keeps packs of any shape
 * on the back, and every layer instance shares one measurement per model.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * The worn backpack, rendered on the player's back. It draws the backpack item
 * model itself, so a resource pack that re-themes the backpack item changes the
 * worn pack with it. The placement is computed from the model's own bounds.
 */
public class BackpackLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

 // Worn size and placement relative to the body part, in block units.
 private static final float SCALE = 0.85f;
 private static final float BACK_FACE = 0.109375f;
 private static final float CENTRE_Y = 0.3125f;

 // Measured model bounds: min x, y, z then max x, y, z.
 private static final Map<BakedModel, float[]> BOUNDS = new WeakHashMap<>();

 public BackpackLayer(RenderLayerParent<AbstractClientPlayer,
  PlayerModel<AbstractClientPlayer>> renderer) {
  super(renderer);
 }

 @Override
 public void render(PoseStack pose, MultiBufferSource buffer, int light,
   AbstractClientPlayer player, float limb, float limbSpeed, float delta,
   float age, float headY, float headX) {
  if ( player.isInvisible() || player.isSpectator()
    || !BetterInventoryConfig.SHOW_WORN_BACKPACK.get() ) { return; }

  PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
  ItemStack backpack = loadout.highestBackpack();
  // The loadout's hidden flag stops drawing even when a pack is present.
  if ( backpack.isEmpty() || loadout.backpackHidden ) { return; }

  ItemRenderer items = Minecraft.getInstance().getItemRenderer();
  BakedModel model = items.getModel(backpack, player.level(), null, player.getId());
  float[] b = BOUNDS.computeIfAbsent(model, BackpackLayer::measure);

  // Each offset cancels the scaled position of a bound once the flips below apply. x centres the
  // model sideways, y puts its vertical middle at CENTRE_Y, and z puts its max-z face on
  // BACK_FACE. For the unit-cube fallback, x = 0, y = 0.3125 and z = 0.109375 + 0.85 × 0.5 =
  // 0.534375.
  float x = -SCALE * ((b[0] + b[3]) * 0.5f - 0.5f);
  float y = CENTRE_Y + SCALE * ((b[1] + b[4]) * 0.5f - 0.5f);
  float z = BACK_FACE + SCALE * (b[5] - 0.5f);

  pose.pushPose();
  // Starting from the body part's transform makes the pack follow the body's tilt and position.
  // The push and pop around this block keep the change out of later layers.
  this.getParentModel().body.translateAndRotate(pose);
  pose.translate(x, y, z);
  pose.scale(SCALE, SCALE, SCALE);

  // Flip the item model so it faces away from the body.
  pose.mulPose(Axis.ZP.rotationDegrees(180f));
  pose.mulPose(Axis.YP.rotationDegrees(180f));

  // NONE rather than FIXED, so no display transform from the model applies.
  items.renderStatic(backpack, ItemDisplayContext.NONE, light,
   OverlayTexture.NO_OVERLAY, pose, buffer, player.level(), player.getId());
  pose.popPose();
 }

 /**
  * Measures the model's vertex extent out of the baked quads. Falls back to the
  * unit cube when the model has no quads.
  */
 private static float[] measure(BakedModel model) {
  // Mins start at MAX_VALUE and maxes at its negative, so the first vertex sets both. If no vertex
  // is seen they stay crossed, which the return check detects.
  float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
   -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
  // A fixed seed makes the quad choice, and so the cached bounds, the same on every measurement.
  RandomSource random = RandomSource.create(42L);
  Direction[] sides = Direction.values();

  // Index -1 stands for the null side, meaning the model's general quads, and is read before the
  // six face directions.
  for ( int i = -1; i < sides.length; i++ ) {
   Direction side = i < 0 ? null : sides[i];
   for ( BakedQuad quad : model.getQuads(null, side, random) ) {
    int[] v = quad.getVertices();
    // A quad packs four vertices, so a quarter of the array is one vertex. The first three ints of
    // each vertex hold x, y and z as float bits.
    int stride = v.length / 4;
    for ( int at = 0; at + 2 < v.length; at += stride ) {
     float px = Float.intBitsToFloat(v[at]);
     float py = Float.intBitsToFloat(v[at + 1]);
     float pz = Float.intBitsToFloat(v[at + 2]);
     b[0] = Math.min(b[0], px); b[1] = Math.min(b[1], py); b[2] = Math.min(b[2], pz);
     b[3] = Math.max(b[3], px); b[4] = Math.max(b[4], py); b[5] = Math.max(b[5], pz);
    }
   }
  }
  return b[0] <= b[3] ? b : new float[] {0, 0, 0, 1, 1, 1};
 }
}
