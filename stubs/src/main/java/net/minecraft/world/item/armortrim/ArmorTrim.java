// Stand-in for Minecraft's ArmorTrim: a pattern and material, stored in an armor stack's tag.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class ArmorTrim {
    public static final String TAG_TRIM_ID = "Trim";

    private final Holder<TrimMaterial> material;
    private final Holder<TrimPattern> pattern;

    public ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
        this.material = material;
        this.pattern = pattern;
    }

    /** Writes the trim into an armor stack's tag as registry ids; false for anything but armor. */
    public static boolean m_266570_(RegistryAccess access, ItemStack stack, ArmorTrim trim) {
        if (!(stack.m_41720_() instanceof ArmorItem)) return false;
        ResourceLocation materialId = access.<TrimMaterial>m_175515_(Registries.f_266076_).m_7981_(trim.material.m_203334_());
        ResourceLocation patternId = access.<TrimPattern>m_175515_(Registries.f_266063_).m_7981_(trim.pattern.m_203334_());
        if (materialId == null || patternId == null) return false;
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("material", materialId.toString());
        tag.m_128359_("pattern", patternId.toString());
        stack.m_41784_().m_128365_(TAG_TRIM_ID, tag);
        return true;
    }
}
