// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.item.crafting): a shaped recipe's grid of ingredients, from "key" + "pattern".
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.VarInt;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = Data.MAP_CODEC.flatXmap(
            ShapedRecipePattern::unpack,
            pattern -> pattern.data.map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Cannot encode unpacked recipe")));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = StreamCodec.of(
            (buf, pattern) -> {
                VarInt.write(buf, pattern.width);
                VarInt.write(buf, pattern.height);
                for (Ingredient ingredient : pattern.ingredients) {
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
                }
            },
            buf -> {
                int width = VarInt.read(buf);
                int height = VarInt.read(buf);
                NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
                for (int i = 0; i < ingredients.size(); i++) {
                    ingredients.set(i, Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                }
                return new ShapedRecipePattern(width, height, ingredients, Optional.empty());
            });

    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final Optional<Data> data;
    private final int ingredientCount;
    private final boolean symmetrical;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Optional<Data> data) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.data = data;
        int count = 0;
        for (Ingredient ingredient : ingredients) {
            if (!ingredient.isEmpty()) {
                count++;
            }
        }
        this.ingredientCount = count;
        boolean mirror = true;
        for (int y = 0; y < height && mirror; y++) {
            for (int x = 0; x < width / 2; x++) {
                if (!ingredients.get(x + y * width).equals(ingredients.get(width - 1 - x + y * width))) {
                    mirror = false;
                    break;
                }
            }
        }
        this.symmetrical = mirror;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) {
        return of(key, List.of(pattern));
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        return unpack(new Data(key, pattern)).getOrThrow();
    }

    /** Turns key + rows into the grid, trimming empty rows and columns at the edges. */
    private static DataResult<ShapedRecipePattern> unpack(Data data) {
        List<String> rows = data.pattern();
        // The row-count and row-width checks run here in unpack, so they also apply to of(...);
        // the game runs them in the codec of the pattern field, which of(...) does not pass
        // through.
        if (rows.isEmpty() || rows.size() > 3) {
            return DataResult.error(() -> "Invalid pattern: must have 1 to 3 rows");
        }
        int rowLength = rows.get(0).length();
        for (String row : rows) {
            if (row.length() != rowLength || row.isEmpty() || row.length() > 3) {
                return DataResult.error(() -> "Invalid pattern: each row must be the same width, 1 to 3 characters");
            }
        }
        int left = rowLength;
        int right = -1;
        int top = rows.size();
        int bottom = -1;
        for (int y = 0; y < rows.size(); y++) {
            for (int x = 0; x < rowLength; x++) {
                if (rows.get(y).charAt(x) != ' ') {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return DataResult.error(() -> "Invalid pattern: empty");
        }
        int width = right - left + 1;
        int height = bottom - top + 1;
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        Set<Character> unused = new HashSet<>(data.key().keySet());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                char symbol = rows.get(y + top).charAt(x + left);
                if (symbol == ' ') {
                    continue;
                }
                Ingredient ingredient = data.key().get(symbol);
                if (ingredient == null) {
                    return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
                }
                unused.remove(symbol);
                ingredients.set(x + y * width, ingredient);
            }
        }
        if (!unused.isEmpty()) {
            return DataResult.error(() -> "Key defines symbols that aren't used in pattern: " + unused);
        }
        return DataResult.success(new ShapedRecipePattern(width, height, ingredients, Optional.of(data)));
    }

    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != ingredientCount || input.width() != width || input.height() != height) {
            return false;
        }
        return !symmetrical && matches(input, true) || matches(input, false);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = mirrored ? ingredients.get(width - 1 - x + y * width) : ingredients.get(x + y * width);
                ItemStack stack = input.getItem(x, y);
                if (!ingredient.test(stack)) {
                    return false;
                }
            }
        }
        return true;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }

    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
        private static final Codec<Character> SYMBOL_CODEC = Codec.STRING.comapFlatMap(
                s -> s.length() == 1 && s.charAt(0) != ' '
                        ? DataResult.success(s.charAt(0))
                        : DataResult.error(() -> "Invalid key entry: '" + s + "' is an invalid symbol (must be 1 character, not space)"),
                String::valueOf);
        public static final MapCodec<Data> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(Data::key),
                Codec.STRING.listOf().fieldOf("pattern").forGetter(Data::pattern)
        ).apply(i, (key, pattern) -> new Data(new LinkedHashMap<>(key), new ArrayList<>(pattern))));
    }
}
